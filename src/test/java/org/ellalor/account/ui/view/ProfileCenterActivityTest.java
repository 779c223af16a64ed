package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.impl.GoogleLoginHandler;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.UserModel;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.LocalCountry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ProfileCenterActivityTest {
    private final ScreenTestSupport support = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    private ProfileCenterActivity open() throws Exception {
        ProfileCenterActivity screen = ScreenTestSupport.launch(ProfileCenterActivity.class, new Intent());
        ScreenTestSupport.waitFor(() -> screen.currentUser != null);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void waitForMessage(String message) throws Exception {
        ScreenTestSupport.waitFor(() -> support.messages.contains(message));
    }

    /** The message dialog the screen shows last. */
    private static Dialog waitForMessageDialog() throws Exception {
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Edits a field as the user does: the row opens the editor, whose result is saved. */
    private Intent edit(ProfileCenterActivity screen, int rowId, String content) throws Exception {
        screen.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.IntentKey.CONTENT, content));
        return editor.intent;
    }

    @Test
    public void theProfileCentreShowsTheServersProfileAndCachesIt() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        assertEquals("Tester", text(screen, R.id.nickname_tv));
        assertEquals("Gender not set", text(screen, R.id.gender_tv));
        assertEquals("Google: not bound", text(screen, R.id.bind_google_tv));
        assertEquals("Tester", AccountUIHelper.getCachedUser(support.context).mNickName);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hobbies_tv).getVisibility());

        // the app may show only some fields
        ProfileCenterActivity scoped = ScreenTestSupport.launch(ProfileCenterActivity.class,
                new Intent().putExtra(Constant.IntentKey.PROFILE_SCOPES, new int[]{309, 323}));
        assertEquals(View.VISIBLE, scoped.findViewById(R.id.gender_tv).getVisibility());
        assertEquals(View.GONE, scoped.findViewById(R.id.hobbies_tv).getVisibility());
    }

    @Test
    public void anEditedNicknameIsSavedOnTheServerAndInTheAccount() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        Intent editor = edit(screen, R.id.nickname_tv, "Neo");
        assertEquals(EditContentActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Constant.EditType.NAME, editor.getIntExtra(Constant.IntentKey.EDIT_TYPE, 0));
        assertEquals("Tester", editor.getStringExtra(Constant.IntentKey.CONTENT));
        waitForMessage("Save succeeded");

        assertEquals("Neo", text(screen, R.id.nickname_tv));
        assertEquals("Neo", EllalorAccountManager.getCurrentAccount(support.context).mNickName);
        UserModel.disableUserCache(support.context);
        assertEquals("Neo", text(open(), R.id.nickname_tv));
    }

    @Test
    public void hobbiesAreShownWithCommasAndTheRegionComesFromThePicker() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        edit(screen, R.id.hobbies_tv, "chess, go");
        waitForMessage("Save succeeded");
        assertEquals("chess;go", screen.currentUser.mHobbies);
        assertEquals("chess, go", text(screen, R.id.hobbies_tv));

        screen.findViewById(R.id.region_tv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectRegionActivity.class.getName(), picker.intent.getComponent().getClassName());
        support.messages.clear();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.IntentKey.REGION, new LocalCountry("FR", "France")));
        waitForMessage("Save succeeded");
        assertEquals("France", text(screen, R.id.region_tv));
        assertTrue(AccountUIHelper.isFill(support.context, new int[]{309, 310, 313}));
        assertFalse(AccountUIHelper.isFill(support.context, new int[]{309, 323}));
    }

    @Test
    public void aPickedGenderIsSavedAtOnce() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        screen.findViewById(R.id.gender_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gender_female_rb).performClick();
        waitForMessage("Save succeeded");

        assertFalse(dialog.isShowing());
        assertEquals("Female", text(screen, R.id.gender_tv));
        assertEquals(Constant.Gender.FEMALE, AccountUIHelper.getCachedUser(support.context).mGender);
    }

    @Test
    public void aSaveThatFailsTellsTheUserAndDropsTheEdit() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();
        support.stopServer();

        edit(screen, R.id.nickname_tv, "Neo");
        waitForMessage("Save failed");

        assertEquals("Tester", text(screen, R.id.nickname_tv));
        assertEquals("Tester", screen.editedUser.mNickName);
    }

    @Test
    public void googleIsBoundThenUnboundFromItsRow() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        screen.findViewById(R.id.bind_google_tv).performClick();
        waitForMessage("Bind succeeded");
        assertEquals("Google: bound", text(screen, R.id.bind_google_tv));

        screen.findViewById(R.id.bind_google_tv).performClick();
        waitForMessage("Unbind succeeded");
        assertEquals("Google: not bound", text(screen, R.id.bind_google_tv));
        assertEquals("", AccountUIHelper.getCachedUser(support.context).mBinds);
    }

    @Test
    public void aSignInBoundElsewhereIsRefusedWithItsDialog() throws Exception {
        support.logIn(new GoogleLoginHandler(support.screen(), Constant.LoginType.GOOGLE));
        EllalorAccountManager.localLogout(support.context);
        support.emailLogin();
        ProfileCenterActivity screen = open();

        screen.findViewById(R.id.bind_google_tv).performClick();

        assertEquals("This Google account is already bound to another account.",
                text(waitForMessageDialog(), R.id.message_tv));
        assertEquals("Google: not bound", text(screen, R.id.bind_google_tv));
    }

    @Test
    public void theOnlySignInCannotBeUnbound() throws Exception {
        support.logIn(new GoogleLoginHandler(support.screen(), Constant.LoginType.GOOGLE));
        ProfileCenterActivity screen = open();
        assertEquals("Google: bound", text(screen, R.id.bind_google_tv));

        screen.findViewById(R.id.bind_google_tv).performClick();

        assertEquals("Bind another account before unbinding this one.",
                text(waitForMessageDialog(), R.id.message_tv));
        assertEquals("Google: bound", text(screen, R.id.bind_google_tv));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks a picture, crops it on the crop screen and hands the crop back, as the user does. */
    private void uploadPicture(ProfileCenterActivity screen, int viewId) throws Exception {
        File picture = new File(support.context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropPhotoActivity cropScreen = ScreenTestSupport.launch(CropPhotoActivity.class, crop);
        cropScreen.findViewById(R.id.save_btn).performClick();
        ScreenTestSupport.waitFor(cropScreen::isFinishing);
        support.messages.clear();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        waitForMessage("Save succeeded");
    }

    @Test
    public void anUploadedAvatarBecomesTheAccountsPictureAndABackgroundLeavesIt() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        uploadPicture(screen, R.id.avatar_iv);
        Account account = EllalorAccountManager.getCurrentAccount(support.context);
        assertTrue(account.mPictureUrl.startsWith(support.server.host().replace("/v2/", "/pic/")));

        uploadPicture(screen, R.id.background_iv);
        assertEquals(account.mPictureUrl, EllalorAccountManager.getCurrentAccount(support.context).mPictureUrl);
        assertEquals(account.mPictureUrl, screen.currentUser.mPictureUrl);
        assertNotEquals(account.mPictureUrl, screen.currentUser.mBGPictureUrl);
        assertTrue(screen.currentUser.mBGPictureUrl.contains("-bpic-"));
    }

    @Test
    public void logoutAsksFirstThenLogsOutAndCloses() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();

        screen.findViewById(R.id.logout_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(EllalorAccountManager.isLogined(support.context));

        screen.findViewById(R.id.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertFalse(EllalorAccountManager.isLogined(support.context));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnAccountTheScreenAsksToSignInAndCloses() throws Exception {
        ProfileCenterActivity screen = ScreenTestSupport.launch(ProfileCenterActivity.class, new Intent());
        Dialog dialog = waitForMessageDialog();
        assertEquals("Please sign in first.", text(dialog, R.id.message_tv));

        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** What the profile centre's control starts for a result. */
    private static Intent startedFrom(ProfileCenterActivity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void eachAccountScreenClosesWithItsOwnBackImage() throws Exception {
        support.emailLogin();
        AccountUIHelper.startLogin(support.context);
        LoginActivity login = ScreenTestSupport.launch(LoginActivity.class,
                shadowOf((android.app.Application) support.context).getNextStartedActivity());
        AccountUIHelper.jumpProfileCenter(support.context);
        ProfileCenterActivity profile = ScreenTestSupport.launch(ProfileCenterActivity.class,
                shadowOf((android.app.Application) support.context).getNextStartedActivity());
        ScreenTestSupport.waitFor(() -> profile.currentUser != null);
        EditContentActivity editor = ScreenTestSupport.launch(EditContentActivity.class,
                startedFrom(profile, R.id.nickname_tv));
        SelectRegionActivity region = ScreenTestSupport.launch(SelectRegionActivity.class,
                startedFrom(profile, R.id.region_tv));
        File picture = new File(support.context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(startedFrom(profile, R.id.avatar_iv), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        CropPhotoActivity crop = ScreenTestSupport.launch(CropPhotoActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent);

        for (Activity screen : new Activity[]{login, editor, region, crop, profile}) {
            LiteBrowserActivityTest.touch(screen.findViewById(R.id.back_tv));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void aFieldEditedOnItsScreenIsSavedWithItsSaveButton() throws Exception {
        support.emailLogin();
        ProfileCenterActivity screen = open();
        Intent request = startedFrom(screen, R.id.nickname_tv);
        EditContentActivity editor = ScreenTestSupport.launch(EditContentActivity.class, request);
        editor.contentEt.setText("Neo");

        LiteBrowserActivityTest.touch(editor.saveBtn);

        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitForMessage("Save succeeded");
        assertEquals("Neo", EllalorAccountManager.getCurrentAccount(support.context).mNickName);
    }
}

package org.ellalor.account.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.impl.AccountKitAuthHelper;
import org.ellalor.account.core.contract.impl.FacebookAuthHelper;
import org.ellalor.account.core.contract.impl.GoogleAuthHelper;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.BindInfo;
import org.ellalor.account.core.model.User;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.net.PictureResponseParser;
import org.ellalor.account.core.net.RequestBuilder;
import org.ellalor.account.core.net.UploadHeaderStrategy;
import org.ellalor.account.core.net.UserInfoResponseParser;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.DefaultNetParser;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.LocalCountry;
import org.ellalor.account.ui.utils.StorageUtils;
import org.uma.graphics.DialogUtils;

/**
 * The profile centre: shows the profile of user/getinfo, saves each edited field with
 * user/updateinfo, binds and unbinds the other sign-ins, uploads the avatar and background
 * picture, and logs out. currentUser is the saved profile, editedUser the copy being edited.
 */
public class ProfileCenterActivity extends LogReportingActivity implements ContextProxy, View.OnClickListener {

    private static final int REQUEST_PICK_PHOTO = 301;
    private static final int REQUEST_CROP_PHOTO = 302;

    Account account;
    User currentUser;
    User editedUser;
    /**
     * Set once a field was saved here, so a later getinfo reply does not overwrite the account.
     */
    boolean userInfoEdited;
    /**
     * Set when the profile changed here; the screen then closes with RESULT_OK.
     */
    boolean profileChanged;
    boolean googleAuthInProgress;
    Dialog logoutDialog;
    Dialog genderDialog;
    /**
     * 0 uploads the avatar, 1 the background picture.
     */
    int uploadPhotoType;
    LocalCountry selectedItem;
    private int themeId;

    ImageView avatarIv;
    ImageView backgroundIv;
    TextView nickNameView;
    TextView itemNameView;
    TextView selfInfoView;
    TextView userNameView;
    TextView hobbiesView;
    TextView educationView;
    TextView addressView;
    TextView workExpView;
    TextView genderView;
    /**
     * The bind rows by login type.
     */
    private final SparseArray<TextView> bindViews = new SparseArray<>();

    private GoogleAuthHelper googleAuthHelper;
    private FacebookAuthHelper facebookAuthHelper;
    private AccountKitAuthHelper emailAuthHelper;
    private AccountKitAuthHelper phoneAuthHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_profile_center);
    }

    @Override
    public void initIntent(Intent intent) {
        themeId = intent.getIntExtra(Constant.IntentKey.THEME_ID, 0);
        if (themeId > 0) {
            setTheme(themeId);
        }
        account = EllalorAccountManager.getCurrentAccount(this);
    }

    @Override
    public void initViews() {
        avatarIv = Utils.findView(this, R.id.avatar_iv);
        backgroundIv = Utils.findView(this, R.id.background_iv);
        nickNameView = Utils.findView(this, R.id.nickname_tv);
        itemNameView = Utils.findView(this, R.id.region_tv);
        selfInfoView = Utils.findView(this, R.id.self_info_tv);
        userNameView = Utils.findView(this, R.id.user_name_tv);
        hobbiesView = Utils.findView(this, R.id.hobbies_tv);
        educationView = Utils.findView(this, R.id.education_tv);
        addressView = Utils.findView(this, R.id.address_tv);
        workExpView = Utils.findView(this, R.id.work_exp_tv);
        genderView = Utils.findView(this, R.id.gender_tv);
        showScopes(new int[]{309, 310, 311, 312, 313, 320, 321, 322, 323}, new View[]{nickNameView,
                itemNameView, selfInfoView, userNameView, hobbiesView, educationView, addressView,
                workExpView, genderView});
        bindViews.put(Constant.LoginType.GOOGLE, (TextView) Utils.findView(this, R.id.bind_google_tv));
        bindViews.put(Constant.LoginType.FACEBOOK, (TextView) Utils.findView(this, R.id.bind_facebook_tv));
        bindViews.put(Constant.LoginType.ACCOUNTKIT_EMAIL, (TextView) Utils.findView(this, R.id.bind_email_tv));
        bindViews.put(Constant.LoginType.ACCOUNTKIT_PHONE, (TextView) Utils.findView(this, R.id.bind_phone_tv));
        for (int i = 0; i < bindViews.size(); i++) {
            bindViews.valueAt(i).setVisibility(Utils.allowLogin(bindViews.keyAt(i)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows only the fields of the profile scopes (extra profile_scopes, else the SDK's), all
     * without any.
     */
    private void showScopes(int[] fields, View[] views) {
        int[] scopes = getIntent().getIntArrayExtra(Constant.IntentKey.PROFILE_SCOPES);
        if (scopes == null) {
            scopes = CerHelper.getInstance().getProfileScopes();
        }
        for (int i = 0; scopes != null && i < fields.length; i++) {
            boolean shown = false;
            for (int scope : scopes) {
                shown |= scope == fields[i];
            }
            views[i].setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initListeners() {
        Utils.findView(this, R.id.back_tv).setOnClickListener(new FinishClickListener(this));
        for (View view : new View[]{avatarIv, backgroundIv, nickNameView, itemNameView, selfInfoView,
                userNameView, hobbiesView, educationView, addressView, workExpView, genderView,
                Utils.findView(this, R.id.logout_btn)}) {
            view.setOnClickListener(this);
        }
        for (int i = 0; i < bindViews.size(); i++) {
            bindViews.valueAt(i).setOnClickListener(this);
        }
    }

    /**
     * Shows the cached profile at once, then the one the server returns. Without an account there
     * is nothing to show, and the screen closes from a dialog.
     */
    @Override
    public void onLoad() {
        if (account == null) {
            showMessageDialog(0, getString(R.string.account_not_logged_in),
                    getString(R.string.default_sure), new NotLoggedInCloseClickListener(this));
            return;
        }
        googleAuthHelper = new GoogleAuthHelper(this);
        facebookAuthHelper = new FacebookAuthHelper(this);
        emailAuthHelper = new AccountKitAuthHelper(this, Constant.LoginType.ACCOUNTKIT_EMAIL);
        phoneAuthHelper = new AccountKitAuthHelper(this, Constant.LoginType.ACCOUNTKIT_PHONE);
        User cached = AccountUIHelper.getCachedUser(this);
        if (cached != null) {
            currentUser = cached;
            editedUser = cached.clone();
            fillUserInfo(cached);
        }
        post(RequestBuilder.getInfoUrl(this), RequestBuilder.getBasicParams(this),
                new HeaderStrategy(this), new UserInfoResponseParser(this), new UserInfoCallback(this));
    }

    private void post(String url, RequestBody body, INetStrategy strategy, INetParser parser,
            INetCallback callback) {
        NetClientFactory.provideClient(this).newAssembler().url(url).method(17).requestBody(body)
                .addNetStrategy(strategy).parser(parser).callback(callback).build().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout_btn) {
            logoutDialog = showMessageDialog(R.string.logout, getString(R.string.logout_confirm),
                    getString(R.string.default_sure), new LogoutClickListener(this));
            View cancel = logoutDialog.findViewById(R.id.cancel_btn);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new DismissDialogClickListener(this));
        } else if (editedUser == null) {
            // Nothing is editable before a profile has been loaded.
            return;
        } else if (id == R.id.nickname_tv) {
            startEdit(309, Constant.EditType.NAME, R.string.nickname, editedUser.mNickName, 20);
        } else if (id == R.id.self_info_tv) {
            startEdit(311, Constant.EditType.WHATSUP, R.string.self_info, editedUser.mSelfInfo, 60);
        } else if (id == R.id.user_name_tv) {
            startEdit(312, Constant.EditType.USERID, R.string.user_id, editedUser.mUserName, 20);
        } else if (id == R.id.hobbies_tv) {
            startEdit(313, Constant.EditType.HOBBRIES, R.string.hobbies,
                    StorageUtils.formatHobbies(editedUser.mHobbies), 60);
        } else if (id == R.id.work_exp_tv) {
            startEdit(322, Constant.EditType.OCCUPATION, R.string.work_exp, editedUser.mWorkExp, 60);
        } else if (id == R.id.education_tv) {
            startEdit(320, Constant.EditType.EDUCATION, R.string.education, editedUser.mEducation, 40);
        } else if (id == R.id.address_tv) {
            startEdit(321, Constant.EditType.ADDRESS, R.string.address, editedUser.mAddress.address, 60);
        } else if (id == R.id.region_tv) {
            Intent intent = new Intent(this, SelectRegionActivity.class);
            if (!TextUtils.isEmpty(editedUser.mRegion)) {
                intent.putExtra(Constant.IntentKey.REGION, LocalCountry.fromName(this, editedUser.mRegion));
            }
            intent.putExtra(Constant.IntentKey.THEME_ID, themeId);
            startActivityForResult(intent, 310);
        } else if (id == R.id.gender_tv) {
            showGenderDialog();
        } else if (id == R.id.avatar_iv || id == R.id.background_iv) {
            uploadPhotoType = id == R.id.avatar_iv ? 0 : 1;
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    REQUEST_PICK_PHOTO);
        } else {
            int type = bindViews.keyAt(bindViews.indexOfValue((TextView) v));
            if (isBound(editedUser, type)) {
                post(RequestBuilder.getUnbindUrl(this), RequestBuilder.createAccountTypeBody(this, type),
                        new HeaderStrategy(this), new BindInfoParser(this), new ProfileUnbindCallback(this, type));
            } else if (type == Constant.LoginType.GOOGLE) {
                googleAuthHelper.authenticate(new GoogleAuthCallback(this));
            } else if (type == Constant.LoginType.FACEBOOK) {
                facebookAuthHelper.authenticate(new FacebookAuthCallback(this));
            } else if (type == Constant.LoginType.ACCOUNTKIT_EMAIL) {
                emailAuthHelper.authenticate(new EmailAuthCallback(this));
            } else {
                phoneAuthHelper.authenticate(new PhoneAuthCallback(this));
            }
        }
    }

    private void startEdit(int requestCode, int editType, int titleId, String content, int limit) {
        Intent intent = new Intent(this, EditContentActivity.class);
        intent.putExtra(Constant.IntentKey.EDIT_TYPE, editType);
        intent.putExtra(Constant.IntentKey.LIMIT_NUM, limit);
        intent.putExtra(Constant.IntentKey.CONTENT, content);
        intent.putExtra(Constant.IntentKey.TITLE, getString(titleId));
        intent.putExtra(Constant.IntentKey.THEME_ID, themeId);
        startActivityForResult(intent, requestCode);
    }

    private void showGenderDialog() {
        genderDialog = new Dialog(this, R.style.dialog);
        genderDialog.setContentView(R.layout.dialog_gender);
        RadioGroup group = genderDialog.findViewById(R.id.gender_rg);
        if (editedUser.mGender == Constant.Gender.MALE) {
            group.check(R.id.gender_male_rb);
        } else if (editedUser.mGender == Constant.Gender.FEMALE) {
            group.check(R.id.gender_female_rb);
        }
        group.setOnCheckedChangeListener(new GenderCheckedListener(this));
        DialogUtils.showDialog(genderDialog);
    }

    /**
     * A dialog with the message and one button; the button runs the listener, or closes the
     * dialog without one.
     */
    Dialog showMessageDialog(int titleId, String message, String button, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_account_message);
        TextView titleView = dialog.findViewById(R.id.title_tv);
        if (titleId != 0) {
            titleView.setText(titleId);
        } else {
            titleView.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.message_tv)).setText(message);
        TextView okView = dialog.findViewById(R.id.ok_btn);
        okView.setText(button);
        okView.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
            }
        });
        DialogUtils.showDialog(dialog);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (googleAuthHelper != null) {
            googleAuthHelper.onActivityResult(requestCode, resultCode, data);
            facebookAuthHelper.onActivityResult(requestCode, resultCode, data);
            emailAuthHelper.onActivityResult(requestCode, resultCode, data);
            phoneAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK || data == null || editedUser == null) {
            return;
        }
        String content = data.getStringExtra(Constant.IntentKey.CONTENT);
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                startActivityForResult(new Intent(this, CropPhotoActivity.class).setData(data.getData()),
                        REQUEST_CROP_PHOTO);
                return;
            case REQUEST_CROP_PHOTO:
                uploadPhoto(data.getData());
                return;
            case 309:
                editedUser.mNickName = content;
                break;
            case 310:
                selectedItem = data.getParcelableExtra(Constant.IntentKey.REGION);
                editedUser.mRegion = selectedItem.mName;
                break;
            case 311:
                editedUser.mSelfInfo = content;
                break;
            case 312:
                editedUser.mUserName = content;
                break;
            case 313:
                editedUser.mHobbies = TextUtils.join(";", content.trim().split("\\s*,\\s*"));
                break;
            case 320:
                editedUser.mEducation = content;
                break;
            case 321:
                editedUser.mAddress.address = content;
                break;
            case 322:
                editedUser.mWorkExp = content;
                break;
            default:
                return;
        }
        updateProfile(true, requestCode);
    }

    private void uploadPhoto(Uri uri) {
        RequestBody body;
        try {
            body = RequestBuilder.createPictureUploadBody(this, uploadPhotoType == 0
                    ? Constant.UploadPicType.AVATAR : Constant.UploadPicType.BACKGROUND, new File(uri.getPath()));
        } catch (Exception e) {
            new UploadCallback(this, uri).onFailure(-1, e.getMessage());
            return;
        }
        post(RequestBuilder.getPicUrl(this), body, new UploadHeaderStrategy(this),
                new PictureResponseParser(this), new UploadCallback(this, uri));
    }

    /**
     * Sends the edited profile to user/updateinfo; fieldId names the view to refresh once saved
     * (-1 none).
     */
    void updateProfile(boolean changed, int fieldId) {
        if (changed) {
            profileChanged = true;
        }
        Map<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject json = editedUser.toJson();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("supa_no") && !key.equals("user_state") && !key.equals("binds")) {
                    params.put(key, json.getString(key));
                }
            }
        } catch (JSONException e) {
            return;
        }
        post(RequestBuilder.getUpdateInfoUrl(this), RequestBuilder.createParamsBody(this, params),
                new HeaderStrategy(this), new DefaultNetParser(this), new ProfileFieldSaveCallback(this, fieldId));
    }

    /**
     * Binds the sign-in of this type with its token to the account.
     */
    void bindAccount(int type, String name, String token) {
        post(RequestBuilder.getBindUrl(this), RequestBuilder.createTokenLoginBody(this, type, token),
                new HeaderStrategy(this), new BindInfoParser(this), new ProfileBindCallback(this, type, name));
    }

    /**
     * Marks the sign-in of this type bound or unbound in the edited profile and on its row.
     */
    void updateBindState(int type, BindInfo bindInfo, boolean bound) {
        Set<String> types = new LinkedHashSet<>(Arrays.asList(TextUtils.split(
                editedUser.mBinds == null ? "" : editedUser.mBinds, ",")));
        if (bound) {
            types.add(String.valueOf(bindInfo.mType));
        } else {
            types.remove(String.valueOf(type));
        }
        editedUser.mBinds = TextUtils.join(",", types);
        showBindState(type, bound);
    }

    static boolean isBound(User user, int type) {
        return user.mBinds != null && Arrays.asList(TextUtils.split(user.mBinds, ",")).contains(String.valueOf(type));
    }

    private void showBindState(int type, boolean bound) {
        int label;
        switch (type) {
            case Constant.LoginType.GOOGLE:
                label = R.string.google;
                break;
            case Constant.LoginType.FACEBOOK:
                label = R.string.facebook;
                break;
            case Constant.LoginType.ACCOUNTKIT_EMAIL:
                label = R.string.default_email;
                break;
            default:
                label = R.string.default_phone;
        }
        bindViews.get(type).setText(getString(bound ? R.string.bind_state_bound : R.string.bind_state_unbound,
                getString(label)));
    }

    /**
     * Shows the profile on the screen.
     */
    void fillUserInfo(User user) {
        nickNameView.setText(user.mNickName);
        itemNameView.setText(user.mRegion);
        selfInfoView.setText(user.mSelfInfo);
        userNameView.setText(user.mUserName);
        hobbiesView.setText(user.mHobbies == null ? "" : StorageUtils.formatHobbies(user.mHobbies));
        educationView.setText(user.mEducation);
        addressView.setText(user.mAddress.address);
        workExpView.setText(user.mWorkExp);
        genderView.setText(StorageUtils.formatGender(user.mGender));
        for (int i = 0; i < bindViews.size(); i++) {
            showBindState(bindViews.keyAt(i), isBound(user, bindViews.keyAt(i)));
        }
        loadImage(avatarIv, user.mPictureUrl);
        loadImage(backgroundIv, user.mBGPictureUrl);
    }

    /**
     * Through the app's image loader when it set one, else downloaded here.
     */
    private void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (AccountSDK.getLoadImageHandler() != null) {
            if (imageView == avatarIv) {
                AccountSDK.getLoadImageHandler().loadCircleImage(this, imageView, url, null);
            } else {
                AccountSDK.getLoadImageHandler().loadImage(this, imageView, url);
            }
            return;
        }
        try {
            new OkHttpClient().newCall(new Request.Builder().url(url).build())
                    .enqueue(new AvatarLoadCallback(this, imageView));
        } catch (IllegalArgumentException e) {
            // not a URL: nothing to show
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleAuthInProgress) {
            googleAuthHelper.onResume();
        }
    }

    @Override
    public void finish() {
        if (profileChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        DialogUtils.dismissDialog(logoutDialog);
        DialogUtils.dismissDialog(genderDialog);
        if (facebookAuthHelper != null) {
            facebookAuthHelper.release();
            emailAuthHelper.release();
            phoneAuthHelper.release();
        }
        super.onDestroy();
    }

    /**
     * The reply of user/bind and user/unbind: the type of the sign-in in data.account_type.
     */
    static class BindInfoParser extends AbstractNetParser<BindInfo> {
        BindInfoParser(Context context) {
            super(context);
        }

        @Override
        public BindInfo parse(String result) {
            JSONObject data = resultJson.optJSONObject("data");
            if (data == null) {
                return null;
            }
            BindInfo bindInfo = new BindInfo();
            bindInfo.mType = data.optInt("account_type");
            return bindInfo;
        }
    }
}

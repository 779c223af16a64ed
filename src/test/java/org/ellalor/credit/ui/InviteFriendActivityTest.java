package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

/** CR-15: invite friends with a link that carries the user's invite code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class InviteFriendActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        Screens.logIn(support);
        support.initAndSync();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void theInviteSharesALinkWithTheUsersCode() throws Exception {
        JumpHelper.goInviteFriend(support.context, "Join me", "Points for both of us");
        InviteFriendActivity invite = Screens.openStarted(support.context);
        // the short-link service is out of reach here, so the link is the long one
        Screens.waitFor(() -> invite.inviteUrl != null);
        String code = CreditScoreFactory.getValue(support.context, "key_invite_code");
        assertTrue(code, code.startsWith("IC"));
        assertTrue(invite.inviteUrl, invite.inviteUrl.endsWith("&referrer=c_ic=" + code));

        // the invite button under the notice (the title bar reads the same)
        View notice = invite.findViewById(R.id.credit_invite_friend_notice_tv);
        ViewGroup page = (ViewGroup) notice.getParent();
        page.getChildAt(page.indexOfChild(notice) + 1).performClick();

        Intent chooser = Screens.nextStarted(support.context);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Points for both of us( " + invite.inviteUrl + " )", share.getStringExtra(Intent.EXTRA_TEXT));

        LiteBrowserActivityTest.touch(Screens.find(invite, "Rules"));
        assertTrue(Screens.openStarted(support.context) instanceof CreditInviteRulesActivity);
    }
}

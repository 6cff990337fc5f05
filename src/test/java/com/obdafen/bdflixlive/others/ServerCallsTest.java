/*
 * Calls ServerUtilities, CheckUserInfo and HTTPGateway against a local backend started by
 * BackendRule. The tests check which user state a login or a number lookup fills, how search and
 * my-list pages come back, and when a plain GET gives its body or null. Login reads the PIN from
 * the backend after requestForSignUp has issued it.
 */
package com.obdafen.bdflixlive.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdafen.bdflixlive.BackendRule;
import com.obdafen.bdflixlive.bean.SingleVideoJson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * The number used for signup, search and my-list calls.
     */
    private static final String NUMBER = "8801911111111";

    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Reduces videos to their ids so whole pages compare as one string.
     */
    private static List<String> ids(List<SingleVideoJson> videos) {
        List<String> ids = new ArrayList<>();
        for (SingleVideoJson v : videos) {
            ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void loginWithTheRightPinFillsTheUserStateAndAWrongPinDoesNot() {
        ServerUtilities.requestForSignUp(NUMBER);
        String pin = server.backend.pinOf(NUMBER);

        // A PIN picked to differ from the issued one makes the login return false, leaving the
        // token empty and consent at 0.
        assertFalse(CheckUserInfo.getUserLoginInfo(null, NUMBER, pin.equals("0000") ? "1111" : "0000"));
        assertEquals("", CheckUserInfo.getUserToken());
        assertEquals(0, CheckUserInfo.getConsentStatus());

        assertTrue(CheckUserInfo.getUserLoginInfo(null, NUMBER, pin));
        assertFalse(CheckUserInfo.getUserToken().isEmpty());
        assertEquals(0, CheckUserInfo.getUserPlayStatus());
        assertEquals(1, CheckUserInfo.getConsentStatus());
        assertTrue(CheckUserInfo.getConsentUrl().startsWith(HTTPGateway.BASE_URL));
    }

    @Test
    public void msisdnLookupFillsNetworkAndInfoText() {
        // The lookup is made with a null context and still fills the network and info text.
        assertTrue(CheckUserInfo.getUserMsisdnInfo(null));
        assertEquals(7, CheckUserInfo.getUserNetworkAccess());
        assertEquals("no", CheckUserInfo.getMsisdnFromServer());
        assertFalse(CheckUserInfo.getUserInfoText().isEmpty());
    }

    @Test
    public void searchPagesContinueEachOther() {
        List<String> first = ids(HTTPGateway.getDynamicCatJSONPOST(ServerUtilities.checkAppSearch("en", NUMBER, 1)));
        List<String> second = ids(HTTPGateway.getDynamicCatJSONPOST(ServerUtilities.checkAppSearch("en", NUMBER, 2)));
        // Page 1 holds five results and page 2 the next two, with no repeats between them.
        assertEquals("[1005, 2001, 2002, 2005, 2006]", first.toString());
        assertEquals("[2007, 3003]", second.toString());
    }

    @Test
    public void myListAddsListsAndRemoves() {
        ServerUtilities.registerToAddMyList(null, "2003", NUMBER);
        ServerUtilities.registerToAddMyList(null, "1004", NUMBER);
        // The list comes back as [1004, 2003], not in the order the items were added.
        assertEquals("[1004, 2003]", ids(HTTPGateway.getDynamicCatJSONSeeAll(ServerUtilities.requestForMyList(null, NUMBER, 1))).toString());
        ServerUtilities.registerRemoveFromMyList(null, "1004", NUMBER);
        assertEquals("[2003]", ids(HTTPGateway.getDynamicCatJSONSeeAll(ServerUtilities.requestForMyList(null, NUMBER, 1))).toString());
    }

    @Test
    public void httpResponseStringGivesTheBodyOrNullOnAnErrorOrWhenNothingListens() {
        // A 200 answer gives its body text.
        String body = HTTPGateway.getHttpResponseString(HTTPGateway.BASE_URL + "promo_text?id=p2");
        assertNotNull(body);
        assertTrue(body.startsWith("Eid special"));
        // an address that the server answers with 404 gives null, not the earlier body
        assertNull(HTTPGateway.getHttpResponseString(HTTPGateway.BASE_URL + "promo_texts?id=p2"));
        // With the backend stopped, nothing listens, and the call gives null instead of throwing.
        server.backend.stop();
        assertNull(HTTPGateway.getHttpResponseString(HTTPGateway.BASE_URL + "promo_text?id=p2"));
    }
}

/*
 * Checks HTTPGateway's JSON and text parsers on hand-written input. Each JSON parser returns a
 * list of beans, or null when a required key is missing or has the wrong type, rather than a
 * partial list. The text helpers turn durations into seconds, split episode lists and read a
 * category title. The input is written with single quotes and bare keys, which org.json's parser
 * accepts.
 */
package com.obdafen.bdflixlive.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdafen.bdflixlive.bean.LoginJson;
import com.obdafen.bdflixlive.bean.MsisdnJson;
import com.obdafen.bdflixlive.bean.Product;
import com.obdafen.bdflixlive.bean.Promo;
import com.obdafen.bdflixlive.bean.Referral_DataModel;
import com.obdafen.bdflixlive.bean.SingleEpisode;
import com.obdafen.bdflixlive.bean.SingleVideoDetail;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.bean.SubProduct;
import com.obdafen.bdflixlive.json.SubJsonReader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPGatewayParsersTest {

    /**
     * One complete video entry, reused both as a list item and inside a "contents" object.
     */
    private static final String VIDEO = "{contentid:'v1',name:'Nodi',image_location:'i.png',catcode:'drm1',"
            + "duration:'45:00',cp:'CP',genre:'Drama',hd:'1',isfree:'0'}";

    @Test
    public void videoListsParseAndRejectMissingOrMistypedKeys() throws Exception {
        List<SingleVideoJson> videos = HTTPGateway.getDynamicSingleVideoJSONArray(new JSONArray("[" + VIDEO + "]"));
        SingleVideoJson v = videos.get(0);
        // Nine getters are joined with "|", so one assertion checks every field's mapping.
        assertEquals("v1|Nodi|i.png|drm1|45:00|CP|Drama|1|0", v.getId() + "|" + v.getName() + "|" + v.getImage() + "|"
                + v.getCategory() + "|" + v.getDuration() + "|" + v.getCP() + "|" + v.getGenre() + "|" + v.getHD() + "|" + v.getIsfree());
        // getDynamicCatJSONPOST reads the array under "contents"; without that key it returns
        // null.
        assertEquals("v1", HTTPGateway.getDynamicCatJSONPOST(new JSONObject("{contents:[" + VIDEO + "]}")).get(0).getId());
        assertNull(HTTPGateway.getDynamicCatJSONPOST(new JSONObject("{items:[]}")));
        // An entry that lacks the other keys makes the whole result null.
        assertNull(HTTPGateway.getDynamicSingleVideoJSONArray(new JSONArray("[{contentid:'v1'}]")));

        SingleVideoJson cw = HTTPGateway.getDynamicSingleContinueWatch(new JSONArray("[{contentid:'v2',name:'N',"
                + "image_location:'',catcode:'tvs1',url:'u',watched:40,playposition:1200,duration:'1:00',showad:0,hd:'0',isfree:'0'}]")).get(0);
        assertEquals("u 40 1200 1:00", cw.getUrl() + " " + cw.getPercent() + " " + cw.getPlayPosition() + " " + cw.getDuration());
        // A non-numeric "watched" is enough to give null for the whole list.
        assertNull(HTTPGateway.getDynamicSingleContinueWatch(new JSONArray("[{contentid:'v2',name:'N',"
                + "image_location:'',catcode:'tvs1',url:'u',watched:'many',playposition:1200,duration:'1:00',showad:0,hd:'0',isfree:'0'}]")));

        // The top-20 parser maps mediaid, title and file onto id, name and category, so the file
        // name comes back from getCategory.
        SingleVideoJson top = HTTPGateway.getDynamicTop20VideoContent(new JSONArray("[{mediaid:'p1',title:'T',image:'i',file:'f.mp4'}]")).get(0);
        assertEquals("p1 T f.mp4", top.getId() + " " + top.getName() + " " + top.getCategory());
    }

    @Test
    public void sliderPromoAndDetailParse() throws Exception {
        Product p = HTTPGateway.getDynamicSliderJSONArray(new JSONArray("[{contentid:'s1',name:'S',image_location:'i',"
                + "catcode:'drm',size:2,type:'playlist',url:'http://share'}]")).get(0);
        assertEquals("s1 S drm playlist http://share", p.getContentId() + " " + p.getName() + " " + p.getCatCode() + " " + p.getType() + " " + p.getUrl());
        // A "size" that is not a number gives null.
        assertNull(HTTPGateway.getDynamicSliderJSONArray(new JSONArray("[{contentid:'s1',name:'S',image_location:'i',"
                + "catcode:'drm',size:'big',type:'playlist',url:'u'}]")));

        Promo promo = HTTPGateway.getDynamicPromoJSONArray(new JSONArray("[{showinapp:1,promourl:'p',promotexturl:'t',type:'web'}]")).get(0);
        assertEquals("1 p t web", promo.getShow() + " " + promo.getPromourl() + " " + promo.getPromotexturl() + " " + promo.getPromoType());
        // A promo without promotexturl and type gives null.
        assertNull(HTTPGateway.getDynamicPromoJSONArray(new JSONArray("[{showinapp:1,promourl:'p'}]")));

        String detail = "{id:'v1',name:'Nodi',info:'About it',length:'45:00',genre:'Drama',catcode:'drm1',url:'u',"
                + "image_location:'i',playposition:9000,mylist:1,episode:1,serialname:'Ser',episodelist:'A;1\\n',rating:'4.5',"
                + "freecontent:0,urlpreview:'pu',showad:0,sharable:'http://share/v1',hd:1,url_hd:'uh',cp:'CP',length2:'45 min'}";
        // The detail parser takes raw text rather than a parsed array.
        SingleVideoDetail d = HTTPGateway.getDynamicVideoDeatail("[" + detail + "]").get(0);
        assertEquals("Nodi 9000 1 1 4.5 http://share/v1 45 min", d.getName() + " " + d.getPlayPosition() + " " + d.getMyList()
                + " " + d.getEpisode() + " " + d.getRating() + " " + d.getShareUrl() + " " + d.getLength2());
        // Renaming length2 away makes the parse fail with null, so that key is required.
        assertNull(HTTPGateway.getDynamicVideoDeatail("[" + detail.replace("length2:'45 min'", "length3:'x'") + "]"));
        // Text that is not JSON gives null instead of an exception.
        assertNull(HTTPGateway.getDynamicVideoDeatail("not json"));
    }

    @Test
    public void referralMsisdnAndLoginParse() throws Exception {
        // The referral entries are read from the "referrallog" array; without it the result is
        // null.
        Referral_DataModel r = HTTPGateway.getDynamicReferral_DataModel("{referrallog:[{datetime:'2026-01-01',"
                + "referred:'8801900000001',referredfor:'signup',points:'10'}]}").get(0);
        assertEquals("2026-01-01 8801900000001 signup 10", r.getDate_time() + " " + r.getReferred() + " " + r.getCharge_type() + " " + r.getReferredPoint());
        assertNull(HTTPGateway.getDynamicReferral_DataModel("{log:[]}"));

        MsisdnJson m = HTTPGateway.getMsisdnCredential("[{msisdn:'no',promotion:0,network:7,infotext:'Hi',promourl:'',"
                + "promotexturl:'',showad:1,hlr:'',showaudio:true}]").get(0);
        assertEquals("no 7 Hi 1", m.getMsisdn() + " " + m.getNetwork() + " " + m.getInfotext() + " " + m.getShowad());
        // showaudio must be a boolean; the string 'perhaps' gives null.
        assertNull(HTTPGateway.getMsisdnCredential("[{msisdn:'no',promotion:0,network:7,infotext:'Hi',promourl:'',"
                + "promotexturl:'',showad:1,hlr:'',showaudio:'perhaps'}]"));

        String login = "{result:'success',token:'tk',play:0,packcode:'',packname:'',packtext:'',msisdn:'8801900000001',"
                + "enforce:0,enforcetext:'',currentversion:1,concurrent:0,concurrenttext:'',consent:1,consenttext:'Agree?',"
                + "consenturl:'http://c',referral:0,referralimage:'',showad:0,audioad:false}";
        LoginJson l = HTTPGateway.getLoginCredential("[" + login + "]").get(0);
        assertEquals("success tk 0 1 http://c", l.getResult() + " " + l.getToken() + " " + l.getPlay() + " " + l.getConsent() + " " + l.getConsenturl());
        // Renaming audioad makes the login parse give null.
        assertNull(HTTPGateway.getLoginCredential("[" + login.replace("audioad:false", "audio:false") + "]"));
    }

    @Test
    public void textRules() throws Exception {
        // Colon-separated parts are read as hours, minutes and seconds: 1×3600 + 2×60 + 3 = 3723,
        // while a single part counts as seconds.
        assertEquals(3723, HTTPGateway.getDuration("1:02:03"));
        assertEquals(45, HTTPGateway.getDuration("45"));

        List<SingleEpisode> two = HTTPGateway.getDynamicEpisodeList("A;1\nB;2\n");
        assertEquals("A 1 B 2", two.get(0).episodeTitle + " " + two.get(0).episodeCode + " " + two.get(1).episodeTitle + " " + two.get(1).episodeCode);
        // Parsing stops at the first line without a ';', so "C;3" after it is dropped as well,
        // leaving one episode.
        List<SingleEpisode> cut = HTTPGateway.getDynamicEpisodeList("A;1\nno separator\nC;3");
        assertEquals(1, cut.size());

        // A null input gives an empty title instead of an exception.
        assertEquals("", HTTPGateway.getDynamicTitleString(null));
        assertEquals("Drama", HTTPGateway.getDynamicTitleString("{category:'Drama'}"));

        // Packs are read from the "subschemes" array by SubJsonReader, not HTTPGateway.
        List<SubProduct> packs = SubJsonReader.getSubProducts(new JSONObject("{subschemes:[{id:1,pack_name:'Daily',sub_pack:'D1',"
                + "sub_text:'2 Tk a day',reg_msg:'ok'}]}"));
        assertEquals("Daily D1 2 Tk a day", packs.get(0).getName() + " " + packs.get(0).getPack() + " " + packs.get(0).getText());
    }
}

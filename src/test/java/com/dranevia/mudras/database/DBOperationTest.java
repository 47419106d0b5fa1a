/*
 * Checks DBOperation's queries against the database built from the bundled assets, across the
 * eight language codes in LANGS. @Before opens a handle for each test and @After closes it, so
 * every query here runs on an open connection. ids reduces item lists to content-id sets, so
 * results are compared without regard to order.
 */
package com.dranevia.mudras.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.mudras.search.MudraFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The database built from the bundled assets answers the queries the screens make. */
@RunWith(RobolectricTestRunner.class)
public class DBOperationTest {

    /**
     * Each code must carry four mudras, a content page for each, and two entries in groups 1 and
     * 2.
     */
    private static final String[] LANGS = {"en", "ta", "hi", "es", "pt", "fr", "it", "de"};

    private DBOperation db;

    @Before
    public void open() {
        db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openSqliteDB();
    }

    @After
    public void close() {
        db.closeSqliteDB();
    }

    /**
     * Duplicates collapse and order is lost; only membership is compared.
     */
    private static Set<Integer> ids(List<MudraItem> items) {
        Set<Integer> ids = new HashSet<>();
        for (MudraItem item : items) ids.add(item.getMudraContentId());
        return ids;
    }

    @Test
    public void everyLanguageHasItsMudraListAndPages() {
        // The first listed mudra is Gyan Mudra, shown by its localized name in each language.
        assertEquals("Gyan Mudra", db.getAllMudras("en").get(0).getMudraName());
        assertEquals("ஞான முத்திரை", db.getAllMudras("ta").get(0).getMudraName());
        for (String lang : LANGS) {
            ArrayList<MudraItem> mudras = db.getAllMudras(lang);
            assertEquals(lang, 4, mudras.size());
            for (MudraItem mudra : mudras) {
                assertNotNull(lang + mudra.getMudraContentId(), db.getMudraContent(lang, mudra.getMudraContentId()));
            }
            assertEquals(lang, 2, db.getMudraGroupList(lang, 1).size());
            assertEquals(lang, 2, db.getMudraGroupList(lang, 2).size());
        }
    }

    @Test
    public void contentPagesUseEveryItemType() throws Exception {
        // A page's items sit under data.list. A para item is keyed with its align value, so
        // "para:left" and "para:center" count as separate types.
        JSONArray list = new JSONObject(db.getMudraContent("en", 1)).getJSONObject("data").getJSONArray("list");
        Set<String> types = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            types.add(item.getString("type") + ("para".equals(item.getString("type")) ? ":" + item.getString("align") : ""));
        }
        for (String type : new String[]{"sliderImage", "head", "subHead", "para:left", "para:right", "para:center",
                "para:bullet", "image", "line", "gap", "fixedGap", "relatedContent"}) {
            assertTrue(type, types.contains(type));
        }
    }

    @Test
    public void aGroupListsItsMudrasAndTheirRelatedOnes() {
        // The default group for category 1. Its related list for the first member must equal the
        // rest of the group, so a mudra never lists itself.
        int bodyPart = db.getDefaultGroupByCatId(1);
        ArrayList<MudraItem> inGroup = db.getMudrasByGroupId("en", bodyPart);
        assertTrue(inGroup.size() >= 2);
        int first = inGroup.get(0).getMudraContentId();
        Set<Integer> related = ids(db.getReletedContentByGroup(first, bodyPart, "en", 3));
        Set<Integer> expected = ids(inGroup);
        expected.remove(first);
        assertEquals(expected, related);
    }

    @Test
    public void searchKeysFindTheirMudras() {
        // The prefix "Pra" matches one key, "Prana Mudra", and that key's id finds only content 2.
        ArrayList<MudraFilter> keys = db.getMudraFilterText("Pra", "en");
        assertEquals(1, keys.size());
        assertEquals("Prana Mudra", keys.get(0).getFilterText());
        assertEquals(Set.of(2), ids(db.getMudraBySearch(keys.get(0).getFilterId(), "en")));
        // Tamil offers its own keys and the English ones.
        assertEquals(1, db.getMudraFilterText("பிராண", "ta").size());
        assertEquals(1, db.getMudraFilterText("Prana", "ta").size());
        // A prefix with no match yields an empty list.
        assertEquals(0, db.getMudraFilterText("Zzz", "en").size());
    }

    @Test
    public void aProfileGetsSuggestionSetsOneAfterAnother() {
        // Clearing the table first keeps suggestions from other tests out of the count.
        db.deleteSuggestedTable();
        db.PopulateSuggestedTable(2, 6, 0);
        // 1000 serves as the starting bound. Each later call passes the first set id of the
        // previous page and gets a lower set. After two sets of three, the third call returns
        // nothing.
        ArrayList<MudraItem> first = db.getMudraForSlider("en", 1000, 3);
        assertEquals(3, first.size());
        ArrayList<MudraItem> next = db.getMudraForSlider("en", first.get(0).getMudraSetId(), 3);
        assertEquals(3, next.size());
        assertTrue(next.get(0).getMudraSetId() < first.get(0).getMudraSetId());
        assertEquals(0, db.getMudraForSlider("en", next.get(0).getMudraSetId(), 3).size());
    }

    @Test
    public void deletingAReminderRemovesOnlyThatOne() {
        // Three reminders, two for content 1. Deleting content 1 with id 11 leaves two rows, and
        // content 1 still has a reminder. The music ids read back are the seventh argument: 2 for
        // content 1 with id 12 and 1 for content 2 with id 13.
        db.ScheduleAlarm(1, "[{\"aId\":11,\"day\":2}]", "Y", 0L, 7, 30, 1, 11, "Y");
        db.ScheduleAlarm(1, "[{\"aId\":12,\"day\":3}]", "Y", 0L, 8, 0, 2, 12, "Y");
        db.ScheduleAlarm(2, "[{\"aId\":13,\"day\":4}]", "N", 0L, 9, 0, 1, 13, "Y");
        db.deleteAlarmBycId(1, 11);
        assertEquals(2, db.getAlarmTotalCount());
        assertTrue(db.hasMudraNotificationByCid(1));
        assertEquals(2, db.getMusicIdByContentId(1, 12));
        assertEquals(1, db.getMusicIdByContentId(2, 13));
    }
}

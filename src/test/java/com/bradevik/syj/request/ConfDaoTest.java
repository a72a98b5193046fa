/*
 * Exercises ConfDao's stored values under a plain Application, with no server. It writes default
 * data, cache entries keyed by a string or by a number, and game detail keyed by game and kind,
 * then reads each back. Setting a cache key twice keeps only the later value. A deleted numeric
 * key reads back as an empty string, while cleared default data reads as null.
 */
package com.bradevik.syj.request;

import com.bradevik.syj.datebase.ConfDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfDaoTest {

    @Test
    public void keepsAndReturnsWhatIsStored() {
        ConfDao dao = new ConfDao(RuntimeEnvironment.getApplication());
        // Clearing first makes the null check hold whatever was stored earlier.
        dao.deleteDefaultData();
        assertNull(dao.getDefaultData());

        dao.addDefaultData("{\"home\":1}");
        dao.setCacheData("channel_type", "[1,2]");
        dao.setCacheData("channel_type", "[3]");
        dao.setCacheData(7, "on");
        dao.addGameDetailData("intro", 12, 1);
        dao.addGameDetailData("gifts", 12, 2);

        assertEquals("{\"home\":1}", dao.getDefaultData());
        assertEquals("[3]", dao.getCacheData("channel_type"));
        assertEquals("on", dao.getCacheData(7));
        assertEquals("gifts", dao.getGameDetailData(12, 2));
        dao.deletCacheData(7);
        assertEquals("", dao.getCacheData(7));
    }
}

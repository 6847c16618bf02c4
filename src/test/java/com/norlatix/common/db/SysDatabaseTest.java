/*
 * Tests the Room log store behind SysDatabase and SysDao. Three log rows go into an in-memory
 * database, and the test expects them in insert order from getUploadLog and in the latest LiveData
 * emission. deleteHttpLog then removes one row, and both views must drop to two. A second test
 * checks how getInstance opens and keeps the named database.
 */
package com.norlatix.common.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysDatabaseTest {

    @Test
    public void logsAreInsertedListedLiveAndCancelledByEvenId() {
        SysDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SysDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
        SysDao dao = db.sysDao();
        final List<List<HttpLogBean>> seen = new ArrayList<>();
        LiveData<List<HttpLogBean>> live = dao.getHttpLog();
        live.observeForever(seen::add);
        for (int i = 1; i <= 3; i++) {
            // Each row is built with id 0, and the test expects the stored ids to be 1, 2 and 3 in
            // insert order, as the check on all.get(1) shows.
            dao.insertHttpLog(new HttpLogBean(0, "--> GET /" + i, 1000L * i));
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<HttpLogBean> all = dao.getUploadLog();
        assertEquals(3, all.size());
        assertEquals(new HttpLogBean(2, "--> GET /2", 2000L), all.get(1));
        assertEquals(3, seen.get(seen.size() - 1).size());

        dao.deleteHttpLog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dao.getUploadLog().size());
        assertEquals(2, seen.get(seen.size() - 1).size());
        db.close();
    }

    @Test
    public void getInstanceOpensTheNamedDatabaseOnce() {
        SysDatabase db = SysDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
        // A second call with a null context must return the instance already opened, so the
        // context matters only on the first call.
        assertEquals(db, SysDatabase.Companion.getInstance(null));
        assertEquals("SysDatabase", db.getOpenHelper().getDatabaseName());
    }
}

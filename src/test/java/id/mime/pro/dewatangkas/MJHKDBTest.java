package id.mime.pro.dewatangkas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import id.mime.pro.dewatangkas.storage.MJHKDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MJHKDBTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MJHKDB db = new MJHKDB(context);

    @Test
    public void accountNotificationsAreStoredPagedAndRead() throws Exception {
        db.CreateNotifDb(context, "player1");
        assertTrue(db.isNotifEmpty(context, "player1"));
        assertEquals(0, db.getlastidnotif(context, "player1"));
        for (int id = 1; id <= 3; id++) {
            db.InsertNotif(context, "player1", id, "Promo " + id, "Isi " + id, "1", "http://backend.example/promo" + id, "msg" + id);
        }
        assertFalse(db.isNotifEmpty(context, "player1"));
        assertEquals(3, db.getlastidnotif(context, "player1"));
        assertEquals(3, db.CountNotif(context, "player1"));

        List<String[]> first = db.readNotif(context, "player1", 2);
        assertEquals(2, first.size());
        assertEquals("3", first.get(0)[0]);
        assertEquals("Promo 3", first.get(0)[1]);
        assertEquals("Isi 3", first.get(0)[2]);
        assertEquals("http://backend.example/promo3", first.get(0)[4]);
        assertEquals("0", first.get(0)[5]);
        List<String[]> next = db.nextNotif(context, "player1", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);

        assertArrayEquals(new String[]{"Promo 2", "Isi 2", "1", "http://backend.example/promo2"}, db.loadnotif(context, "player1", 2));
        db.readednotif(context, "player1", 2);
        assertEquals(2, db.CountNotif(context, "player1"));
        assertEquals(3, db.CountAllNotif(context, "player1"));
        db.CreateNotifDb(context, "budi");
        assertEquals(0, db.CountAllNotif(context, "budi"));
    }

    @Test
    public void countsAndUsersAreKeptPerUser() {
        MJHKDB.setUser("Player1");
        db.insertUser("Player1");
        long count = db.insertCount(3, "Player1");
        db.updateCount(count, 5, "player1");
        db.insertCount(1, "");

        Cursor user = db.getUser();
        assertTrue(user.moveToFirst());
        assertEquals("player1", user.getString(1));
        Cursor counts = db.getCount();
        assertTrue(counts.moveToFirst());
        assertEquals(5, counts.getInt(1));
        assertEquals(1, db.getCountNull().getCount());
        assertEquals(1, db.getAllUser().getCount());

        long id = db.insertData("m1", "player1", "Promo", "Isi", "", "0", "", "info", "http://backend.example/promo.png", "Pesan", "0", "2026-12-18");
        ContentValues notification = db.get(id);
        assertEquals("Promo", notification.get("title"));
        assertEquals("Pesan", notification.get("message"));
        assertEquals("http://backend.example/promo.png", notification.get("imageurl"));
    }
}

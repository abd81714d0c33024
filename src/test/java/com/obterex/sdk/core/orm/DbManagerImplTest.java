/*
 * Saves three Note rows through the database manager for the BI config, reads them back newest
 * first by id, then updates one and deletes another and checks what remains. initDB is called with
 * the Robolectric application before getInstance.
 */
package com.obterex.sdk.core.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obterex.sdk.core.orm.config.DbConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerImplTest {

    /** Test-only entity. */
    static class Note {
        long id;
        String text;
        boolean sent;
    }

    @Test
    public void saveFindLastUpdateDelete() {
        DbManagerImpl.initDB(RuntimeEnvironment.getApplication());
        DbManager db = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
        for (int i = 1; i <= 3; i++) {
            Note note = new Note();
            note.text = "n" + i;
            db.saveOrUpdate(note);
            // The insert fills in id on the very object passed to saveOrUpdate.
            assertTrue(note.id > 0);
        }

        // Limit 2 over ids 1, 2 and 3 gives the two highest ids in descending order: n3, then n2.
        List<Note> last = db.findLast(Note.class, "id", 2);
        assertEquals(List.of("n3", "n2"), texts(last));

        last.get(0).sent = true;
        db.saveOrUpdate(last.get(0));
        db.delete(last.get(1));

        // Limit 10 is more than the rows left, so every row comes back: n3 with sent set, then n1,
        // because n2 was deleted.
        List<Note> all = db.findLast(Note.class, "id", 10);
        assertEquals(List.of("n3", "n1"), texts(all));
        assertTrue(all.get(0).sent);
    }

    private static List<String> texts(List<Note> notes) {
        List<String> texts = new ArrayList<>();
        for (Note note : notes) {
            texts.add(note.text);
        }
        return texts;
    }
}

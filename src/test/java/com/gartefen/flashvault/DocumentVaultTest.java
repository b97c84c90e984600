/*
 * Exercises the document vault through its two screens: the phone list that finds documents in
 * shared storage and locks checked rows, and the secure list that shows locked files and unlocks
 * checked rows. Tests write files under the storage root, drive clicks, then check row names,
 * toasts and which files exist where. They also pin down which suffixes count as documents, what
 * happens when two documents share a name, and that a failed move keeps its row.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.document.PNA_PhoneDocumentsActivity;
import com.gartefen.flashvault.functionality.document.PNA_SecureDocumentsActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DocumentVaultTest extends AppTestSupport {

    @Test
    public void documentsFoundOnThePhoneAreLockedListedAndUnlocked() throws Exception {
        startApp();
        File report = writeFile("Download/report.pdf", "report");
        File notes = writeFile("Documents/notes.txt", "notes");
        PNA_SecureDocumentsActivity secure = launch(PNA_SecureDocumentsActivity.class);
        // Before anything is locked, the initial placeholder view is expected to be visible.
        assertEquals(View.VISIBLE, secure.findViewById(R.id.ll_show_initial).getVisibility());

        click(secure, R.id.iv_add_more);
        PNA_PhoneDocumentsActivity phone = follow(secure, PNA_PhoneDocumentsActivity.class);
        checkRows(phone.findViewById(R.id.rv_linear_list), "report.pdf", "notes.txt");
        click(phone, R.id.iv_lock);
        // Locking moves rather than copies, so both originals must be gone from their folders.
        assertFalse(report.exists());
        assertFalse(notes.exists());

        secure = follow(phone, PNA_SecureDocumentsActivity.class);
        RecyclerView secured = secure.findViewById(R.id.rv_linear_list);
        // The secure list is expected in name order, notes before report, whatever order the files
        // were found in.
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), rowNames(secured));
        checkRows(secured, "report.pdf");
        click(secure, R.id.iv_unlock);
        assertEquals("report", new String(Files.readAllBytes(
                new File(PNA_BaseActivity.PATH_UNLOCKED_DOCUMENTS, "report.pdf").toPath())));
        assertEquals(Arrays.asList("notes.txt"), rowNames(secured));
        assertTrue(new File(PNA_BaseActivity.PATH_SECURE_DOCUMENTS, "notes.txt").exists());
    }

    @Test
    public void phoneListMatchesTheDocumentSuffixesCaseSensitively() throws Exception {
        // Eight names: five with the expected suffixes, one upper-case PDF, one ending in .bak and
        // one image; only the first five should be listed, in this order.
        for (String name : new String[]{"a.pdf", "b.xlsx", "c.doc", "d.docx", "e.txt", "F.PDF", "g.docx.bak", "h.jpg"}) {
            writeFile("Documents/deep/" + name, name);
        }
        PNA_PhoneDocumentsActivity phone = launch(PNA_PhoneDocumentsActivity.class);
        assertEquals(Arrays.asList("a.pdf", "b.xlsx", "c.doc", "d.docx", "e.txt"),
                rowNames(phone.findViewById(R.id.rv_linear_list)));
    }

    @Test
    public void lockingTwoDocumentsOfOneNameKeepsTheSecondInPlace() throws Exception {
        startApp();
        File first = writeFile("Download/report.pdf", "first");
        File second = writeFile("Documents/report.pdf", "second");
        PNA_PhoneDocumentsActivity phone = launch(PNA_PhoneDocumentsActivity.class);
        checkRows(phone.findViewById(R.id.rv_linear_list), "report.pdf");
        click(phone, R.id.iv_lock);

        // The two same-named files show as a single row here, and locking it is expected to report
        // this failure toast.
        assertEquals("File cannot be locked", lastToast());
        List<String> kept = new ArrayList<>();
        // Whichever file reached the secure folder and whichever stayed behind, both contents must
        // still exist; sorting makes the check independent of which one moved.
        for (File file : new File[]{new File(PNA_BaseActivity.PATH_SECURE_DOCUMENTS, "report.pdf"), first, second}) {
            if (file.exists()) {
                kept.add(new String(Files.readAllBytes(file.toPath())));
            }
        }
        Collections.sort(kept);
        assertEquals(Arrays.asList("first", "second"), kept);
    }

    @Test
    public void unlockingAFileWhoseMoveFailsKeepsItsRow() throws Exception {
        startApp();
        File gone = writeFile(".secureVault/.documents/gone.pdf", "gone");
        PNA_SecureDocumentsActivity secure = launch(PNA_SecureDocumentsActivity.class);
        RecyclerView secured = secure.findViewById(R.id.rv_linear_list);
        // Deleting the file after the screen has listed it makes the unlock move fail while its
        // row is still shown.
        gone.delete();

        checkRows(secured, "gone.pdf");
        click(secure, R.id.iv_unlock);
        assertEquals("File cannot be unlocked", lastToast());
        assertEquals(Arrays.asList("gone.pdf"), rowNames(secured));
    }
}

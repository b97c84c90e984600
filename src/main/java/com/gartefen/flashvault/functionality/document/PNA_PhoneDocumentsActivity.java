/*
 * Lists document files found by walking the directory tree under externalFile, and lets the user
 * check rows and pass each checked file to moveFile with PATH_SECURE_DOCUMENTS as the target.
 * onCreate builds the views and a non-cancelable progress dialog, then starts
 * LoadAllDocumentsAsyncTask. Its doInBackground runs the recursive findAllDocuments into
 * loadedListArrayList, and its onPostExecute dismisses the dialog and copies those rows into
 * linearListArrayList, the list the adapter was built on. The lock button, the back button and
 * system back all end by opening PNA_SecureDocumentsActivity.
 */
package com.gartefen.flashvault.functionality.document;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnItemViewClickListener;
import com.gartefen.flashvault.model.PNA_LinearList;
import com.gartefen.flashvault.utils.PNA_LinearAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class PNA_PhoneDocumentsActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnItemViewClickListener {
    private RecyclerView rvLinearList;
    /**
     * The list given to the adapter in initialize; after that it changes only in onPostExecute, on
     * the main thread, and the field itself is never reassigned.
     */
    private ArrayList<PNA_LinearList> linearListArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_LinearList> loadedListArrayList = new ArrayList<>();
    private PNA_LinearAdapter linearAdapter;

    private ImageView ivLock;
    private Vector<String> vectorList;
    /**
     * Created and shown in initialize, dismissed only in the task's onPostExecute.
     */
    private ProgressDialog progressDialog;

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_phone_list);

        initialize();

        // The scan fills loadedListArrayList off the main thread. The dialog shown in initialize
        // stays up until onPostExecute dismisses it.
        new LoadAllDocumentsAsyncTask().execute();
    }

    /**
     * Must run before the task starts, because onPostExecute uses progressDialog,
     * linearListArrayList and linearAdapter, which are all created here.
     */
    private void initialize() {
        progressDialog = new ProgressDialog(PNA_PhoneDocumentsActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        rvLinearList = findViewById(R.id.rv_linear_list);

        ivLock = findViewById(R.id.iv_lock);

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Phone Documents");

        vectorList = new Vector<String>();
        linearListArrayList = new ArrayList<>();
        // Rows reach the list only by being added to linearListArrayList and notifying the
        // adapter, so the list starts empty until the scan ends.
        linearAdapter = new PNA_LinearAdapter(linearListArrayList, PNA_PhoneDocumentsActivity.this);
        rvLinearList.setLayoutManager(new LinearLayoutManager(PNA_PhoneDocumentsActivity.this, LinearLayoutManager.VERTICAL, false));
        rvLinearList.addItemDecoration(new DividerItemDecoration(PNA_PhoneDocumentsActivity.this, DividerItemDecoration.VERTICAL));
        rvLinearList.setAdapter(linearAdapter);
        linearAdapter.setOnItemViewClickListener(this);

        // Both buttons route to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        ivLock.setOnClickListener(this);

        //layout control
        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivLock, 100, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                openActivity(PNA_PhoneDocumentsActivity.this, PNA_SecureDocumentsActivity.class);
                break;

            case R.id.iv_lock:
                // Only a checked row moves anything; with none checked the user is asked to pick.
                boolean isAnyChecked = false;
                // ORs every row's flag, so checked states false, true, false give true; one
                // checked row is enough.
                for (PNA_LinearList linearList : linearListArrayList) {
                    isAnyChecked |= linearList.isChecked();
                }
                if (isAnyChecked) {
                    // Rows are visited in order and none is removed here, so each index stays
                    // valid for the whole loop.
                    for (int i = 0, n = linearListArrayList.size(); i < n; i++) {
                        if (linearListArrayList.get(i).isChecked()) {
                            File sourceFile;
                            File destinationFile;

                            try {
                                sourceFile = new File(linearListArrayList.get(i).getPath());
                                // The target is the folder path itself; moveFile receives the file
                                // and that folder.
                                destinationFile = new File(PATH_SECURE_DOCUMENTS);
                                moveFile(sourceFile, destinationFile);
                                // The source path is passed on after the move, so refreshGallery
                                // sees the file's old location.
                                refreshGallery(PNA_PhoneDocumentsActivity.this, sourceFile);
                            } catch (IOException e) {
                                // A failed file only shows this toast; the loop goes on with the
                                // next checked row.
                                Toast.makeText(this, "File cannot be locked", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached after all checked rows were tried, even if some moves failed.
                    openActivity(PNA_PhoneDocumentsActivity.this, PNA_SecureDocumentsActivity.class);
                } else
                    Toast.makeText(this, "Please select at least one ic_document_empty to ic_lock", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Row clicks need no action here; the lock button reads each row's isChecked flag instead.
     */
    @Override
    public void onItemViewClick(View view, int position) {
    }

    /**
     * As an inner class the task holds this activity, which it needs for findAllDocuments,
     * progressDialog and the adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadAllDocumentsAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // externalFile is the root of the scan; a null root adds no rows and the dialog still
            // closes.
            findAllDocuments(externalFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The scanned rows join the adapter's list here, on the main thread, in one full
            // refresh.
            linearListArrayList.addAll(loadedListArrayList);
            linearAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first walk that appends to loadedListArrayList and runs on the background thread. A
     * null, missing or unlistable directory adds nothing. Files are matched by name suffix,
     * case-sensitive, so "a.PDF" is skipped. "b.docx" ends with ".docx" but not ".doc", so it adds
     * exactly one row.
     */
    public void findAllDocuments(File sourceFile) {
        if (sourceFile != null) {
            if (sourceFile.exists()) {
                if (sourceFile.listFiles() != null) {
                    File[] listFile = sourceFile.listFiles();
                    if (listFile != null) {
                        for (File file : listFile) {
                            // Any entry that is not a plain file is handed back to this method, so
                            // subfolders at every depth are searched.
                            if (file.isFile()) {
                                if (file.getName().endsWith(".pdf")) {
                                    PNA_LinearList linearList = new PNA_LinearList();
                                    // Each suffix picks its own icon drawable; the path and name
                                    // come from the same File.
                                    linearList.setImage(getResources().getDrawable(R.drawable.ic_pdf));
                                    linearList.setPath(file.getAbsolutePath());
                                    linearList.setName(file.getName());
                                    loadedListArrayList.add(linearList);
                                }
                                if (file.getName().endsWith(".xlsx")) {
                                    PNA_LinearList linearList = new PNA_LinearList();
                                    linearList.setImage(getResources().getDrawable(R.drawable.ic_xlsx));
                                    linearList.setPath(file.getAbsolutePath());
                                    linearList.setName(file.getName());
                                    loadedListArrayList.add(linearList);
                                }
                                if (file.getName().endsWith(".doc") || file.getName().endsWith(".docx")) {
                                    PNA_LinearList linearList = new PNA_LinearList();
                                    linearList.setImage(getResources().getDrawable(R.drawable.ic_document));
                                    linearList.setPath(file.getAbsolutePath());
                                    linearList.setName(file.getName());
                                    loadedListArrayList.add(linearList);
                                }
                                if (file.getName().endsWith(".txt")) {
                                    PNA_LinearList linearList = new PNA_LinearList();
                                    linearList.setImage(getResources().getDrawable(R.drawable.ic_txt));
                                    linearList.setPath(file.getAbsolutePath());
                                    linearList.setName(file.getName());
                                    loadedListArrayList.add(linearList);
                                }
                            } else {
                                // Recursion depth equals folder nesting depth; each level lists
                                // its own directory.
                                findAllDocuments(file);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The default back handling runs first, then the secure list is opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openActivity(PNA_PhoneDocumentsActivity.this, PNA_SecureDocumentsActivity.class);
    }
}

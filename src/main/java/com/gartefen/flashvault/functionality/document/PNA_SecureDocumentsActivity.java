/*
 * Shows the documents in the PATH_SECURE_DOCUMENTS folder and lets the user move checked ones to
 * PATH_UNLOCKED_DOCUMENTS. onCreate builds the views and a non-cancelable progress dialog, then
 * LoadSecureDocumentsAsyncTask reads that one folder, without recursion, into loadedListArrayList
 * and sets isFileFound. onPostExecute then copies the rows into the adapter's list or shows the
 * empty-state layout llShowInitial. Unlocking removes each moved row, and an emptied list brings
 * llShowInitial back. Add-more opens PNA_PhoneDocumentsActivity; back and system back open
 * PNA_MainActivity.
 */
package com.gartefen.flashvault.functionality.document;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.listener.PNA_OnItemViewClickListener;
import com.gartefen.flashvault.model.PNA_LinearList;
import com.gartefen.flashvault.utils.PNA_LinearAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PNA_SecureDocumentsActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnItemViewClickListener {
    private RecyclerView rvLinearList;
    /**
     * The adapter's list; rows are added in onPostExecute and removed one by one when unlocking,
     * both on the main thread.
     */
    private ArrayList<PNA_LinearList> linearListArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_LinearList> loadedListArrayList = new ArrayList<>();
    private PNA_LinearAdapter linearAdapter;
    private ImageView ivAddMore;
    private ImageView ivUnlock;
    private LinearLayout llShowInitial;
    private ImageView ivInitial;
    private ProgressDialog progressDialog;
    /**
     * Set on the background thread when listFiles returns non-null, even an empty array, and read
     * in onPostExecute, which AsyncTask runs after doInBackground returns. An existing empty
     * folder therefore takes the first branch with zero rows and leaves llShowInitial as the
     * layout set it.
     */
    private boolean isFileFound;

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_list);

        initialize();

        new LoadSecureDocumentsAsyncTask().execute();
    }

    /**
     * Must run before the task starts, since onPostExecute uses the dialog, list, adapter,
     * llShowInitial and ivUnlock found here.
     */
    private void initialize() {
        progressDialog = new ProgressDialog(PNA_SecureDocumentsActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Secure Documents");

        rvLinearList = findViewById(R.id.rv_linear_list);
        ivAddMore = findViewById(R.id.iv_add_more);
        ivUnlock = findViewById(R.id.iv_unlock);
        llShowInitial = findViewById(R.id.ll_show_initial);
        ivInitial = findViewById(R.id.iv_initial);

        linearListArrayList = new ArrayList<>();
        linearAdapter = new PNA_LinearAdapter(linearListArrayList, PNA_SecureDocumentsActivity.this);
        rvLinearList.setLayoutManager(new LinearLayoutManager(PNA_SecureDocumentsActivity.this, LinearLayoutManager.VERTICAL, false));
        rvLinearList.addItemDecoration(new DividerItemDecoration(PNA_SecureDocumentsActivity.this, DividerItemDecoration.VERTICAL));
        rvLinearList.setAdapter(linearAdapter);
        linearAdapter.setOnItemViewClickListener(this);

        ivAddMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivUnlock.setOnClickListener(this);

        //layout control
        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivAddMore, 100, 100);
        setLayoutOfView(this, ivUnlock, 100, 100);
        // ivInitial sits inside the empty-state layout and is sized here like the buttons.
        setLayoutOfView(this, ivInitial, 216, 216);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_more:
                openActivity(PNA_SecureDocumentsActivity.this, PNA_PhoneDocumentsActivity.class);
                break;

            case R.id.iv_back:
                openActivity(PNA_SecureDocumentsActivity.this, PNA_MainActivity.class);
                break;

            case R.id.iv_unlock:
                // walk backwards so removing an item doesn't shift the ones still to visit
                boolean isAnyChecked = false;
                // Each checked row is moved and removed independently; with rows 1 and 3 of 4
                // checked, row 3 goes first, then row 1, and both indices are still valid when
                // used.
                for (int i = linearListArrayList.size() - 1; i >= 0; i--) {
                    if(linearListArrayList.get(i).isChecked()){
                        isAnyChecked = true;
                        File sourceFile;
                        File fileDestination;
                        try {
                            sourceFile = new File(linearListArrayList.get(i).getPath());
                            fileDestination = new File(PATH_UNLOCKED_DOCUMENTS);
                            moveFile(sourceFile, fileDestination);
                            refreshGallery(this, sourceFile);
                            // Removal happens only after moveFile and refreshGallery return
                            // without IOException, so a failed row stays in the list and stays
                            // checked.
                            linearListArrayList.remove(i);
                            // Per-row notification lets the RecyclerView animate each removal
                            // instead of rebuilding the list.
                            linearAdapter.notifyItemRemoved(i);
                        } catch (IOException e) {
                            Toast.makeText(this, "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // The selection toast shows once, and only when no row was checked.
                if (!isAnyChecked)
                    Toast.makeText(PNA_SecureDocumentsActivity.this, "Please select at least one ic_document_empty to unlock", Toast.LENGTH_SHORT).show();

                // Also checked when nothing was selected; unlike the load path, the unlock button
                // is left visible here.
                if (linearListArrayList.size() == 0){
                    llShowInitial.setVisibility(View.VISIBLE);
                    // bringToFront draws the empty-state layout above the RecyclerView in the
                    // shared parent.
                    llShowInitial.bringToFront();
                }
                break;
        }
    }

    private class LoadSecureDocumentsAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadSecuredDocuments();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Either branch ends by dismissing the dialog, so the screen is never left blocked
            // after a load.
            if (isFileFound) {
                linearListArrayList.addAll(loadedListArrayList);
                linearAdapter.notifyDataSetChanged();
                // Hides the empty-state layout only when at least one file matched a known
                // extension.
                if (linearListArrayList.size() > 0) {
                    llShowInitial.setVisibility(View.GONE);
                }
            } else {
                llShowInitial.setVisibility(View.VISIBLE);
                llShowInitial.bringToFront();
                // With no listable folder there is nothing to unlock, so the button is hidden.
                ivUnlock.setVisibility(View.GONE);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Names not ending in one of the five extensions are skipped, and matching is case-sensitive.
     * Rows are collected on the background thread; the adapter's list gets them, and the adapter
     * is notified, only in onPostExecute.
     */
    private void loadSecuredDocuments(){
        File secureDocumentPath = new File(PATH_SECURE_DOCUMENTS);
        // listFiles returns null when the path is not a listable directory, which leaves
        // isFileFound false.
        File[] listFile = secureDocumentPath.listFiles();
        if (listFile != null) {
            isFileFound = true;
            for (File file : listFile) {
                // Only this folder's direct entries are checked; subfolders are not walked. The
                // suffix tests are separate ifs, but no name can end with two of these suffixes,
                // so each file adds at most one row.
                if (file.getName().endsWith(".pdf")) {
                    PNA_LinearList linearList = new PNA_LinearList();
                    linearList.setImage(getResources().getDrawable(R.drawable.ic_pdf));
                    linearList.setName(file.getName());
                    linearList.setPath(file.getAbsolutePath());
                    loadedListArrayList.add(linearList);
                }
                if (file.getName().endsWith(".xlsx")) {
                    PNA_LinearList linearList = new PNA_LinearList();
                    linearList.setImage(getResources().getDrawable(R.drawable.ic_xlsx));
                    linearList.setName(file.getName());
                    linearList.setPath(file.getAbsolutePath());
                    loadedListArrayList.add(linearList);
                }
                // "x.docx" fails the ".doc" test and passes ".docx", so it still gets the document
                // icon once.
                if (file.getName().endsWith(".doc") || file.getName().endsWith(".docx")) {
                    PNA_LinearList linearList = new PNA_LinearList();
                    linearList.setImage(getResources().getDrawable(R.drawable.ic_document));
                    linearList.setName(file.getName());
                    linearList.setPath(file.getAbsolutePath());
                    loadedListArrayList.add(linearList);
                }
                if (file.getName().endsWith(".txt")) {
                    PNA_LinearList linearList = new PNA_LinearList();
                    linearList.setImage(getResources().getDrawable(R.drawable.ic_txt));
                    linearList.setName(file.getName());
                    linearList.setPath(file.getAbsolutePath());
                    loadedListArrayList.add(linearList);
                }
            }
        }
    }

    /**
     * The default back handling runs first, then the main screen is opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openActivity(PNA_SecureDocumentsActivity.this, PNA_MainActivity.class);
    }

    /**
     * Row clicks need no action here; unlocking reads each row's isChecked flag instead.
     */
    @Override
    public void onItemViewClick(View view, int position) {
    }
}

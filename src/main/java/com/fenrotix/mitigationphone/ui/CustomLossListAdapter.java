/*
 * Renders each loss in the loss list as a row with status colouring, contact shortcuts and a
 * hidden action panel, and connects each action in that panel to database updates, dialogs or
 * navigation. Most handlers first write the row's guid into the shared "LOSS_ID_KEY" key value.
 * The helpers they call for delete, download, map lookup and action items then read the current
 * loss back from that key instead of taking it as an argument, so that write has to come first.
 * Opening a loss runs a chain of SQLite normalisation updates, refreshes trip and reading caches
 * in CachedInfo, may start a repeating background uploader, and then replaces the list screen with
 * trip selection. The service-call buttons drive a short dialog flow that rewrites the loss's
 * ASSIGNMENTTYPE, may add pad-date records and continues to the export screen, while map lookup
 * runs on an AsyncTask that tries the platform Geocoder first and an HTTPS geocoding request
 * second.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.AddressActivity;
import com.fenrotix.mitigationphone.CreateActionItems;
import com.fenrotix.mitigationphone.CreateLossActivity;
import com.fenrotix.mitigationphone.DownloadMenuActivity;
import com.fenrotix.mitigationphone.ExportActivity;
import com.fenrotix.mitigationphone.LossHomeActivity;
import com.fenrotix.mitigationphone.LossListActivity;
import com.fenrotix.mitigationphone.PicCategorySelectActivity;
import com.fenrotix.mitigationphone.ProAssistActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.TripSelectActivity;
import com.fenrotix.mitigationphone.ViewActionItem;
import com.fenrotix.mitigationphone.WorkflowOriginator;
import com.fenrotix.mitigationphone.beans.AssignmentTypes;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WorkAuthSig;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.TripUtils;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkFlowUtils;
import com.fenrotix.mitigationphone.util.backgroundservices.BackgroundLossUploader;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ArrayAdapter over the list activity's Loss objects. The constructor casts the host to
 * LossListActivity, so it only works inside that activity. A little cross-row state is kept in
 * fields: the open edit panel and the class and category indexes of the last rendered row.
 */
public class CustomLossListAdapter extends ArrayAdapter<Loss> {
    /**
     * Host activity, used for inflation, dialogs and navigation; it is the same object as
     * lossList.
     */
    private final Activity _parent;
    /**
     * Class index computed once, at construction, for whatever loss LOSS_ID_KEY held then;
     * clsIndex falls back to it when called with a value below 1.
     */
    int classIndex = GenericDAO.getMaxClassIdForLoss(Utils.getKeyValue("LOSS_ID_KEY"));
    /**
     * Category index computed once, at construction, for the loss held in LOSS_ID_KEY then;
     * catIndex falls back to it when called with a value below 1.
     */
    int catIndex = GenericDAO.getMaxCatgoryIdForLoss(Utils.getKeyValue("LOSS_ID_KEY"));
    /**
     * Action panel currently shown. Tapping another row's header hides this one, so these handlers
     * keep at most one panel open.
     */
    TableRow prevEditPanel;
    /**
     * Assignment types last loaded by chkAssignTypedownloaded, used for the revert-status list.
     */
    ArrayList<AssignmentTypes> _alAssignmentTypes;
    /**
     * Set to the header layout of the row at position 0 each time that row is built.
     */
    private View prevGroup = null;
    /**
     * Backing list shared with ArrayAdapter. Several click handlers index it by position at tap
     * time, so they see the list as it is when tapped.
     */
    private ArrayList<Loss> _allossInfo;
    private ProgressScreenDialog _dialog;
    /**
     * Host cast to LossListActivity for callbacks such as buildList, updateInsuranceContact and
     * createFloorObjectIfRequired.
     */
    LossListActivity lossList;
    /**
     * Category and class parsed from the most recently rendered row. getView overwrites both on
     * every call, and the service button handler reads them when tapped, not when bound.
     */
    int losscatindex;
    int lossclassindex;

    /**
     * Registers the list with the row layout and keeps the host twice, as Activity and as
     * LossListActivity. Passing any other activity type fails with ClassCastException here.
     */
    public CustomLossListAdapter(final Activity parent, ArrayList<Loss> allossInfo) {
        super(parent, R.layout.lossdisplaylistrow, allossInfo);
        _parent = parent;
        lossList = (LossListActivity) parent;
        _allossInfo = allossInfo;
    }

    /**
     * Builds a fresh row from lossdisplaylistrow on every call, since passedView is not reused. It
     * fills text and status indicators from the Loss and the database, then attaches one click
     * listener per action. Each listener captures position or lossGuid, so a tap targets the loss
     * this row was built for.
     */
    @Override
    public View getView(final int position, final View passedView, ViewGroup parent) {
        final Loss lossInfo = _allossInfo.get(position);
        final String lossGuid = lossInfo.get_guid_tx();
        View rowView = _parent.getLayoutInflater().inflate(R.layout.lossdisplaylistrow, parent, false);
        final TextView contactNameText = (TextView) rowView.findViewById(R.id.text12);
        final TextView franIdText = (TextView) rowView.findViewById(R.id.text2);
        final TextView lossNameText = (TextView) rowView.findViewById(R.id.text3);
        final TextView lossCauseText = (TextView) rowView.findViewById(R.id.text4);
        final TextView lossTypeText = (TextView) rowView.findViewById(R.id.text523);
        final TextView assigntypetxt = (TextView) rowView.findViewById(R.id.text623);
        final TextView lossDateText = (TextView) rowView.findViewById(R.id.txtLossDt);
        final ImageView callImage = (ImageView) rowView.findViewById(R.id.imgphone);
        final ImageView emailImage = (ImageView) rowView.findViewById(R.id.imgemail);
        LinearLayout errorLayout = (LinearLayout) rowView.findViewById(R.id.error);
        final TextView status = (TextView) rowView.findViewById(R.id.textView35);
        // Integer.parseInt throws NumberFormatException when the stored class or category is null
        // or not numeric, which stops this row from being built.
        lossclassindex = Integer.parseInt(lossInfo.get_lossclass());
        losscatindex = Integer.parseInt(lossInfo.get_losscategory());
        // GenericDAO.getLossStatus returning 1 reveals the error strip, whose tap downloads this
        // loss again.
        if (isStatusChanged(lossInfo)) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        // Action panel for this row, hidden until its header is tapped or until the row turns out
        // to be the current loss at the end of this method.
        final TableRow rl = (TableRow) rowView.findViewById(R.id.lnb);
        rl.setVisibility(View.GONE);
        LinearLayout ln = (LinearLayout) rowView.findViewById(R.id.lnb2);
        if (position == 0) {
            prevGroup = ln;
        }
        ImageView xImage = (ImageView) rowView.findViewById(R.id.imageView32);
        TableRow _trservice = (TableRow) rowView.findViewById(R.id.trservice);
        Button _btservice = (Button) rowView.findViewById(R.id.btservice);
        Button _btserviceret = (Button) rowView.findViewById(R.id.btservicereturn);
        _trservice.setVisibility(View.VISIBLE);
        // The stored status code picks which service button shows. A loss already marked as a
        // no-drying service call gets the return button; any other code gets the mark button.
        String sts = GenericDAO.getlossStatusCode(lossGuid);
        if ("SERVICE_CALL_NO_DRYING_CONDUCTED".equalsIgnoreCase(sts)) {
            _btserviceret.setVisibility(View.VISIBLE);
            _btservice.setVisibility(View.GONE);
        } else {
            _btserviceret.setVisibility(View.GONE);
            _btservice.setVisibility(View.VISIBLE);

        }
        // Marking as service call opens a confirmation dialog; the category and class passed are
        // the adapter fields as they stand at tap time.
        _btservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupalert(lossGuid, _btservice, _btserviceret, losscatindex, lossclassindex);
                // Set as soon as the dialog is requested, whether or not the user confirms.
                CachedInfo._lastActivity = _parent;
            }
        });
        // Already marked: the dialog offers continuing to export or reverting to another
        // assignment type.
        _btserviceret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupalert2(lossGuid, _btservice, _btserviceret);
            }

        });

		// A badge marks losses for which GenericDAO.isXaLoss is true.
		if (GenericDAO.isXaLoss(lossGuid)) {
            xImage.setVisibility(View.VISIBLE);
        } else {
            xImage.setVisibility(View.GONE);
        }
        // A header tap opens this row's panel and closes the previously open one.
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prevEditPanel != null) {
                    prevEditPanel.setVisibility(View.GONE);
                }
                rl.setVisibility(View.VISIBLE);
                prevEditPanel = rl;
            }
        });
        TextView tvStat = (TextView) rowView.findViewById(R.id.tvStat);
        // Any "%26" in the stored contact name is shown as "&".
        contactNameText.setText(StringUtil.toString(lossInfo.getContactName()).replaceAll("%26", "&"));
        franIdText.setText(StringUtil.toString(lossInfo.get_franid()));
        lossNameText.setText(StringUtil.toString(lossInfo.get_loss_nm()));
        lossCauseText.setText("Cause: " + StringUtil.toString(lossInfo.get_loss_cause()));
        lossDateText.setText(StringUtil.toString(lossInfo.get_loss_dt()));
        // The type label falls back from the loss types, to the job type, to the literal "Water"
        // when both are empty.
        if (!StringUtil.isEmpty(StringUtil.toString(lossInfo.get_typesofloss()))) {
            lossTypeText.setText(StringUtil.toString(lossInfo.get_typesofloss()));
        } else if (!StringUtil.isEmpty(StringUtil.toString(lossInfo.get_jobType()))) {
            lossTypeText.setText(StringUtil.toString(lossInfo.get_jobType()));
        } else {
            lossTypeText.setText("Water");
        }
        // The service-call code is shown as readable text, any other non-empty code as stored, and
        // an empty one as "--".
        if (!StringUtil.isEmpty(StringUtil.toString(lossInfo.get_assigntype()))) {
            if (StringUtil.toString(lossInfo.get_assigntype()).equalsIgnoreCase("SERVICE_CALL_NO_DRYING_CONDUCTED")) {
                assigntypetxt.setText("Assign type: Service call - no drying conducted");
            } else {
                assigntypetxt.setText("Assign type: " + StringUtil.toString(lossInfo.get_assigntype()));
            }
        } else {
            assigntypetxt.setText("Assign type: --");
        }

        // The date text is filled above, but the view is hidden here.
        lossDateText.setVisibility(View.GONE);
        // Status colour precedence: a dirty loss (Utils.isLossDirty) shows the dirty drawable
        // first, otherwise the export status from LOSS_EXP_STAT decides. An empty status shows
        // green. Any status containing F is tested before the exact P and S matches, so a value
        // such as "FP" shows as failed. A value matching none leaves the indicator visible with
        // the layout's own background.
        String exportStatus = getExportStatusMessage(lossInfo.get_guid_tx());
        Utils.getKeyValue("LOSS_ID_KEY");
        if (Utils.isLossDirty(lossGuid)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.lossdirty);
        } else {
            if (StringUtil.isEmpty(exportStatus)) {
                tvStat.setText("");
                status.setVisibility(View.VISIBLE);
                status.setBackgroundColor(Color.GREEN);
            } else {
                status.setVisibility(View.VISIBLE);
                if (exportStatus.toUpperCase().contains("F")) {
                    SpannableString ss = new SpannableString("Export Failed");
                    ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
                    tvStat.setText(ss);
                    tvStat.setTextColor(Color.RED);
                    tvStat.setClickable(true);
                    status.setBackgroundColor(Color.RED);
                    // Failed exports get an underlined, clickable label that opens the stored
                    // export message.
                    tvStat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showResultPopup(lossGuid);
                        }
                    });
                    ArrayList<LossPictures> lossPictures = GenericDAO
                            .getLossPicsForPicModule1("true", lossGuid);
                    if (lossPictures != null) {
                        lossPictures.size();
                    }

                } else if ("P".equalsIgnoreCase(exportStatus)) {
                    tvStat.setText("Export is in progess or pending status.");
                    tvStat.setTextColor(Color.YELLOW);
                    status.setBackgroundColor(Color.YELLOW);
                } else if ("S".equalsIgnoreCase(exportStatus)) {
                    tvStat.setText("Export Successful.");
                    tvStat.setTextColor(Color.GREEN);
                    status.setBackgroundColor(Color.GREEN);
                }
            }
        }
        // Calls use the first property-owner contact only. With no such contact the tap does
        // nothing; with no numbers it shows a toast.
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Contact> conList = GenericDAO.getContacts(lossInfo.get_guid_tx(), ContactType.PropertyOwner);
                if (conList != null && conList.size() != 0) {
                    ArrayList<Phone> phoneList = GenericDAO.getPhoneListHaveNumber(conList.get(0).get_guid_tx(),
                            lossInfo.get_guid_tx());
                    if (phoneList != null && phoneList.size() != 0) {
                        showPhoneList(lossInfo.get_guid_tx(), phoneList);
                    } else {
                        Utils.showToast(_parent, "There are no phone numbers available", Toast.LENGTH_LONG);
                    }
                }
            }
        });
        // This icon opens the chat page through Utils.loadChatPage when a connection is available;
        // any error from it is printed and ignored.
        emailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InetConnectionUtils.isInetConnectionAvailable(_parent)) {
                    try {
                        Utils.loadChatPage(_parent);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    InetConnectionUtils.showInetConnectionError(_parent);
                }
            }
        });
        // Error strip: makes this loss current and requests it again from the server.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setKeyValue("LOSS_ID_KEY", lossGuid);
                getFromServer(lossGuid);
            }
        });
        LinearLayout mainLayout = (LinearLayout) rowView.findViewById(R.id.start);
        // Opening a loss: the key is set first because every later step reads the current loss
        // from LOSS_ID_KEY.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());

                // Both of these act on all matching rows, not only this loss, before the
                // picture-tag fixes run.
                updateCategory4();
                updateSignatureStoreInfo();
                // Each normalisation statement sits in its own try, so one failure does not stop
                // the rest; the outer catch drops anything else silently.
                try {
                    DBHelper dbRef = DBInitializer.getDbHelper();
                    try {
                        // Rewrites the underscored parent type names to the forms without an
                        // underscore.
                        dbRef.execute("UPDATE LOSSPIC SET PARENT_TYPE='DRYLEVEL' WHERE PARENT_TYPE='DRY_LEVEL'");
                    } catch (Throwable _t) {
                    }
                    try {
                        dbRef.execute("UPDATE LOSSPIC SET PARENT_TYPE='DRYAREA' WHERE PARENT_TYPE='DRY_AREA'");
                    } catch (Throwable _t) {
                    }
                    DBHelper dbHelper = DBInitializer.getDbHelper();
                    try {
                        // Fills empty categories from TYPE, for this loss's tags and for all
                        // guideline defaults. This has to run before the EQP and MMPOINT steps,
                        // which then match the copied value.
                        dbHelper.tryExecute("UPDATE ProjectPictureTags SET CATEGORY=TYPE " + "WHERE  "
                                + "(category is null or length(category)=0) "
                                + " AND PROJECTID=?", Utils.getKeyValue("LOSS_ID_KEY"));

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    try {
                        dbHelper.tryExecute("UPDATE PictureGuidelineDefaults SET CATEGORY=TYPE "
                                + "WHERE  (category is null or length(category)=0) ");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    dbHelper = DBInitializer.getDbHelper();
                    try {
                        // Copies TYPE over CATEGORY where the two differ only in case, so the
                        // category takes TYPE's exact spelling.
                        dbHelper.tryExecute("UPDATE ProjectPictureTags SET CATEGORY=TYPE "
                                        + "WHERE  UPPER(CATEGORY)=upper(type) " + " AND PROJECTID=?",
                                Utils.getKeyValue("LOSS_ID_KEY"));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    try {
                        dbHelper.tryExecute("UPDATE PictureGuidelineDefaults SET CATEGORY=TYPE "
                                + "WHERE  UPPER(CATEGORY)=upper(type) ");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    dbHelper = DBInitializer.getDbHelper();
                    try {
                        // Worked case: a tag with TYPE 'eqp' and an empty CATEGORY gets 'eqp' from
                        // the fill step above. It then matches UPPER(type)='EQP' and
                        // upper(category)='EQP' here and ends as 'Equipment'. A tag whose category
                        // holds some other value keeps it.
                        dbHelper.tryExecute("UPDATE ProjectPictureTags SET CATEGORY='Equipment' "
                                + "WHERE  UPPER(type)='EQP' " + " AND (category is null or length(category)=0 or upper(category)='EQP') AND "
                                + "   PROJECTID=?", Utils.getKeyValue("LOSS_ID_KEY"));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    try {
                        dbHelper.tryExecute("UPDATE PictureGuidelineDefaults SET CATEGORY='Equipment' "
                                + "WHERE  UPPER(type)='EQP' AND (category is null or length(category)=0 or upper(category)='EQP')");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    dbHelper = DBInitializer.getDbHelper();
                    try {
                        // Same mapping for MMPOINT tags, which end as 'Moisture Point'.
                        dbHelper.tryExecute(
                                "UPDATE ProjectPictureTags SET CATEGORY='Moisture Point' "
                                        + "WHERE  UPPER(type)='MMPOINT' AND (category is null or length(category)=0 or upper(category)='MMPOINT') "
                                        + "AND " + "   PROJECTID=?",
                                Utils.getKeyValue("LOSS_ID_KEY"));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    try {
                        dbHelper.tryExecute("UPDATE PictureGuidelineDefaults SET CATEGORY='Moisture Point' "
                                + "WHERE  UPPER(type)='MMPOINT' AND (category is null or length(category)=0 or upper(category)='MMPOINT')");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } catch (Throwable t) {

                }
                DBHelper dbHelper = DBInitializer.getDbHelper();
                // Back-fills the supervisor's primary account code on temporary categories that
                // have none; errors are ignored.
                String sqlUpdateActiveProperty = "UPDATE TEMPCATEGORY SET PRI_ACCT_CD=? where PRI_ACCT_CD is NULL";
                try {
                    dbHelper.execute(sqlUpdateActiveProperty, new String[]{SupervisorInfo.supervisor_pri_acct_cd});
                } catch (Throwable e) {
                }

                updateTagValue();

                GenericDAO.updateAreaPropertiesForLoss(Utils.getKeyValue("LOSS_ID_KEY"));

                // Trip and reading caches are refreshed, and the selected trip and reading date
                // are cleared so that trip selection starts with nothing chosen.
                TripUtils.updateTripInfo(Utils.getKeyValue("LOSS_ID_KEY"));
                TripUtils.updateReadingData();
                CachedInfo.globalReadingDate = "";
                CachedInfo.globalReadingTrip = 0;
                TripSelectActivity.selectedPosition = -1;
                lossList.updateInsuranceContact();
                GenericDAO.getRuleList();

                lossList.createFloorObjectIfRequired();
                lossList.createFacesForInnerWalls();
                // The display name is cached with "%26" turned back into "&".
                CachedInfo._lossName = StringUtil.toString(_allossInfo.get(position).getContactName());
                CachedInfo._lossName = StringUtil.toString(CachedInfo._lossName).replaceAll("%26", "&");
                // Set again from the same position, so the key matches this row even if a step
                // above changed it.
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                WorkFlowUtils.createWorkFlowMap();

                Intent intent = new Intent(_parent, TripSelectActivity.class);
                intent.putExtra("FROMSCREEN", "LOSSLIST");
                GenericDAO.updateJobCategoryClassForCurrentJob(false);
                // When the user's IMAGEUPLOAD setting is "1", any earlier uploader is stopped with
                // shutdownNow and replaced. The new one starts at once and repeats every 3 minutes
                // on a pool of 5 threads. It lives in CachedInfo.sch, so it keeps running after
                // this adapter is gone until the next replacement.
                if (isImageUploadRequired()) {
                    if (CachedInfo.sch != null) {
                        CachedInfo.sch.shutdownNow();
                    }
                    CachedInfo.sch = null;
                    BackgroundLossUploader backgroundImageService = new BackgroundLossUploader(_parent, Utils
                            .getKeyValue("LOSS_ID_KEY"));
                    CachedInfo.sch = (ScheduledThreadPoolExecutor) Executors
                            .newScheduledThreadPool(5);
                    CachedInfo.sch.scheduleAtFixedRate(backgroundImageService, 0, 3, TimeUnit.MINUTES);
                }
                // The list activity is finished after starting trip selection, so back does not
                // return to it.
                _parent.startActivity(intent);
                _parent.finish();
            }
        });

        LinearLayout deleteLossLayout = (LinearLayout) rowView.findViewById(R.id.deleteLoss);
        deleteLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete: the key comes first because showConfirmPrompt reads the loss name from
                // it and LossHomeActivity.deleteLossInfo takes no argument.
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                showConfirmPrompt();

            }
        });

        LinearLayout editLossLayout = (LinearLayout) rowView.findViewById(R.id.editLoss);
        editLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit: opens the create-loss screen with the guid as an extra and finishes the
                // list.
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                Intent intent = new Intent(lossList, CreateLossActivity.class);
                intent.putExtra("lossGuid", Utils.getKeyValue("LOSS_ID_KEY"));
                lossList.startActivity(intent);
                lossList.finish();

            }
        });

        LinearLayout detailsLayout = (LinearLayout) rowView.findViewById(R.id.details);
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                Utils.changeActivity(lossList, AddressActivity.class);
            }
        });

        LinearLayout downloadLossLayout = (LinearLayout) rowView.findViewById(R.id.downloadLoss);
        downloadLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download needs a connection; getFromServer() reads the guid back from the key.
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                if (InetConnectionUtils.isInetConnectionAvailable(lossList)) {
                    getFromServer();
                }

                else {
                    InetConnectionUtils.showInetConnectionError(lossList);
                }
            }
        });

        LinearLayout mapLayout = (LinearLayout) rowView.findViewById(R.id.map);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Map lookup runs off the UI thread through MapLoader because geocoding does
                // network I/O.
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                if (InetConnectionUtils.isInetConnectionAvailable(lossList)) {
                    MapLoader mapLoader = new MapLoader();
                    mapLoader.execute("");
                } else {
                    Utils.showToast(lossList, "Internet connection is required for selected action");
                }
            }
        });

        // load action item lockers.
        ImageView actionLockImage = (ImageView) rowView.findViewById(R.id.imageView22);
        // The action item icon is full colour when at least one action item exists for this loss,
        // and greyed and half transparent otherwise. In both cases it stays tappable.
        if (hasActionItems(lossGuid)) {
            setUnlocked(actionLockImage);
        } else {
            setLocked(actionLockImage);
        }

        actionLockImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.setKeyValue("LOSS_ID_KEY", _allossInfo.get(position).get_guid_tx());
                showActionItemChoices();
            }
        });

        setProAssistLayout(rowView, lossGuid);

        // Keeps the current loss's panel open whenever the list is redrawn, and records it in
        // prevEditPanel so the next header tap closes it.
        if ((!StringUtil.isEmpty(Utils.getKeyValue("LOSS_ID_KEY")) && Utils.getKeyValue("LOSS_ID_KEY")
                .equalsIgnoreCase(lossInfo.get_guid_tx()))) {
            rl.setVisibility(View.VISIBLE);
            prevEditPanel = rl;
        }

        return rowView;
    }

    /**
     * Remaps category id 4 to 0 in both DRY_AREA and LOSS for every row, not only the current
     * loss. Both statements share one try, so if the first fails the second is skipped and the
     * error is printed.
     */
    private void updateCategory4() {
        DBHelper dbHelper = null;
        try {
            String category = "4";
            String[] param = {category};
            dbHelper = DBInitializer.getDbHelper();
            String sql = "UPDATE DRY_AREA SET CAT_ID_NB='0' WHERE CAT_ID_NB=?";
            dbHelper.execute(sql, param);
            sql = "UPDATE LOSS SET CAT_ID_NB='0' WHERE CAT_ID_NB=?";
            dbHelper.execute(sql, param);
        } catch (Throwable _t) {
            _t.printStackTrace();
        }
    }

    /**
     * Reads the current supervisor's IMAGEUPLOAD setting. Only the first row counts, and its value
     * must equal "1" ignoring case. No row or any error yields false. The cursor is closed after
     * the try whether or not the query succeeded.
     */
    private boolean isImageUploadRequired() {
        String query = "SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID =? AND TYPE='IMAGEUPLOAD'";
        String[] params = {SupervisorInfo.supervisor_id};
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor cursor = null;
        boolean isImageUpload = false;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery(query, params);
            if (cursor.moveToNext()) {
                isImageUpload = "1".equalsIgnoreCase(cursor.getString(0));
            }
        } catch (Throwable _t) {
        }
        GenericDAO.closeCursor(cursor);
        return isImageUpload;

    }

    /**
     * Shows the ProAssist entry only if the user has at least one of the two ProAssist
     * permissions. On tap the list is finished first. PALOSSID is copied from whatever LOSS_ID_KEY
     * currently holds, while the intent carries this row's lossGuid as LossId.
     */
    private void setProAssistLayout(View rowView, String lossGuid) {
        LinearLayout openProAssist = (LinearLayout) rowView.findViewById(R.id.openProAssist);
        if (!PermissionUtils.hasPermission("PROASSIST_APPOINTMENTS") &&
                !PermissionUtils.hasPermission("PROASSIST_SMSINVITE")) {
            openProAssist.setVisibility(View.GONE);
            return;
        }

        openProAssist.setVisibility(View.VISIBLE);
        openProAssist.setOnClickListener((View v) -> {
            lossList.finish();
            Utils.setKeyValue("PALOSSID", Utils.getKeyValue("LOSS_ID_KEY"));
            Intent intent = new Intent(lossList, ProAssistActivity.class);
            intent.putExtra("LossId", lossGuid);
            intent.putExtra("OriginatedFrom", WorkflowOriginator.LossList);
            lossList.startActivity(intent);
        });
    }

    /**
     * Tags this loss's active saved work-authorization templates with TAG=1 where the tag is null,
     * empty or 0. A null ACTIVE counts as active through IFNULL, as do '1' and 'TRUE' in any case.
     */
    private void updateTagValue() {
        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.tryExecute("UPDATE WORKAUTHORIZATION_SAVETEMPLATE_STORE SET TAG=1 "
                    + "WHERE PROJECT_ID_TX=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') AND "
                    + "(TAG IS NULL OR LENGTH(TAG)=0 OR TAG=0)", Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * For each signature from GenericDAO.getSignatureListToUpdate that has no store id, this looks
     * one up from its work authorization and writes it to WORK_AUTH_SIG by guid. A failed update
     * is ignored and the loop moves on to the next signature. A null or empty list does nothing.
     */
    private void updateSignatureStoreInfo() {
        ArrayList<WorkAuthSig> _alUpdate = GenericDAO.getSignatureListToUpdate();
        if (_alUpdate != null && _alUpdate.size() > 0) {
            for (WorkAuthSig _waSig : _alUpdate) {
                if (StringUtil.isEmpty(_waSig.get_storeId())) {
                    String storeId = GenericDAO.getStoreId(_waSig.get_workAuthId(), 1);
                    ContentValues cv = new ContentValues();
                    cv.put("wosig_store_id_tx", storeId);
                    try {
                        DBInitializer.getDbHelper().updateRow("WORK_AUTH_SIG", cv, "GUID_TX=?",
                                _waSig.get_guid_tx());
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * True when the count query from Utils.getActionItemCountQrySql returns a first column above 0
     * for this loss; no row or any error gives false.
     */
    private boolean hasActionItems(String lossId) {
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor cursor = null;
        boolean hasChoice = false;
        try {
            String sql = Utils.getActionItemCountQrySql(lossList);
            String[] param = {lossId};
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, param);
            if (cursor.moveToNext()) {
                int rIdCount = cursor.getInt(0);
                if (rIdCount > 0) {
                    hasChoice = true;
                }
            }
        } catch (Throwable t) {
        }
        GenericDAO.closeCursor(cursor);
        return hasChoice;
    }

    /**
     * Greys an image: saturation 0 removes its colour and alpha 128 of 255 makes it about half
     * transparent. It is public and static, so any ImageView can use it.
     */
    public static void setLocked(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);

        image.setAlpha(128);
    }

    /**
     * Reverses setLocked by removing the colour filter and restoring full opacity.
     */
    public static void setUnlocked(ImageView image) {
        image.setColorFilter(null);

        image.setAlpha(255);
    }

    /**
     * Downloads the loss held in LOSS_ID_KEY, so callers must set the key first.
     */
    private void getFromServer() {
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        Utils.getFromServer(lossList, lossId);
    }

    /**
     * Asks before deleting the current loss. The message is HTML rendered through Html.fromHtml,
     * with the contact name upper-cased and "%26" restored to "&". OK deletes through
     * LossHomeActivity.deleteLossInfo and then rebuilds the list so the removed row disappears.
     * Cancel only closes the dialog.
     */
    private void showConfirmPrompt() {
        AlertDialog.Builder blder = new AlertDialog.Builder(lossList);
        String name = StringUtil.toString(
                GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").getContactName()).replaceAll("%26",
                "&");
        final SpannableStringBuilder sb = new SpannableStringBuilder("This will delete loss for <B><font color='#f08080'>"
                + name.toUpperCase() + "</font></b> " + "and all related data from "
                + "<B><com.fenrotix.font color='yellow'>THIS DEVICE</com.fenrotix.font></b>."
                + "<br><br> Do you wish to continue?");
        blder.setMessage(Html.fromHtml(sb.toString()));
        blder.setTitle("Warning!!");
        blder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    LossHomeActivity.deleteLossInfo();
                    lossList.buildList();
                }
            }
        });

        blder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing.
            }
        });

        AlertDialog alrtDlg = blder.create();
        // Animation and bottom gravity are set on the window after create and before show.
        alrtDlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        alrtDlg.getWindow().setGravity(Gravity.BOTTOM);
        alrtDlg.show();
    }

    /**
     * Same download as getFromServer(), but for an explicit guid and through the host activity.
     */
    private void getFromServer(String lossId) {
        Utils.getFromServer(_parent, lossId);
    }

    /**
     * Opens picture-category selection, flagged as coming from this list, then finishes the list.
     */
    private void showPictureCategoryAct() {
        Intent intent = new Intent(_parent, PicCategorySelectActivity.class);
        intent.putExtra("MyLossScreen", true);
        _parent.startActivity(intent);
        _parent.finish();
    }

    /**
     * Writes the loss export record to a text file in the external storage root, named as contact
     * name, underscore, loss name. It then offers the file through an ACTION_SEND chooser with a
     * body listing user, account, device type and franchise. The attachment is added only if the
     * file exists. Any failure inside the try is printed and the chooser is not shown.
     */
    private void sendEmail(String currentLossGuid) {
        StringUtil sutil = new StringUtil();
        String data = sutil.createLossExportRecordForEmail(currentLossGuid, true);
        Loss lossInfo = GenericDAO.getLoss(currentLossGuid, "1");
        String attachment = lossInfo.getContactName() + "_" + lossInfo.get_loss_nm()
                + ".txt";

        try {
            String attachmentPath = Environment.getExternalStorageDirectory() + "/" + attachment;
            FileOutputStream fout = new FileOutputStream(attachmentPath);
            fout.write(data.getBytes());
            fout.flush();
            fout.close();
            String userName = SupervisorInfo.supervisor_name;
            String userPrimaryAccount = SupervisorInfo.supervisor_pri_acct_cd;
            String memberFranchise = SupervisorInfo.supervisor_franchise;
            String emailAddress[] = {"help@support.example"};
            String emailSubject = lossInfo.getContactName() + "_"
                    + lossInfo.get_loss_nm();
            String emailBody = "Support MICA,\n";
            emailBody += "Loss data datails...\n";
            emailBody = emailBody + "1>User Name :" + userName + "\n";
            emailBody = emailBody + "2>Primary Account :" + userPrimaryAccount + "\n";
            emailBody = emailBody + "3>Device Type : Android Phone" + "\n";
            emailBody = emailBody + "4>Franchise : " + memberFranchise + "\n";
            emailBody = emailBody + "5>Application Version :18.0";
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
            File attach = new File(attachmentPath);
            if (attach.exists() == true)
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attach));
            emailIntent.setType("message/rfc822");
            _parent.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Shows the phones in a title-less dialog as wide as the screen minus 50 pixels, when display
     * metrics are available. Tapping a number starts ACTION_CALL with a tel: URI and then closes
     * the dialog; ACTION_CALL places the call directly and needs the CALL_PHONE permission. A null
     * or empty list leaves the list view without an adapter.
     */
    @SuppressWarnings("deprecation")
    protected void showPhoneList(final String lossId, final ArrayList<Phone> phones) {
        final Dialog opDlg = new Dialog(_parent);
        opDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opDlg.setContentView(R.layout.contact_dlg_list);

        DisplayMetrics displayMetrics = UIUtils.getDisplayMetrics(_parent);
        ListView listview = (ListView) opDlg.findViewById(R.id.lvOptionMenu);
        ImageView imgClose = (ImageView) opDlg.findViewById(R.id.imgClose);
        if (displayMetrics != null) {
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            opDlg.getWindow().setLayout(displayMetrics.widthPixels - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setnull(opDlg);

            }
        });

        if (phones != null) {
            if (phones.size() > 0) {
                CustomPhoneListAdapter phAdapter = new CustomPhoneListAdapter(_parent, phones);
                listview.setAdapter(phAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Phone phoneInfo = phones.get(position);
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneInfo.get_phone_nb()));
                        _parent.startActivity(i);
                        setnull(opDlg);
                    }
                });
            }
        }
        opDlg.show();
    }

    /**
     * Closes the dialog by calling dismiss and then cancel.
     */
    private void setnull(Dialog opDlg) {
        opDlg.dismiss();
        opDlg.cancel();
    }

    /**
     * Row adapter for the phone dialog. Each row shows the parent type with the phone type in
     * brackets, then the number; for example, parent type Owner with phone type Cell reads "Owner
     * (Cell)".
     */
    class CustomPhoneListAdapter extends ArrayAdapter<Phone> {
        private ArrayList<Phone> _alPhone;

        public CustomPhoneListAdapter(Context context, ArrayList<Phone> al) {
            super(context, R.layout.customphlistviewlayout, al);
            _alPhone = al;
        }

        @Override
        public View getView(final int position, final View passedView, ViewGroup parent) {
            // A new row is inflated on each call, through the outer adapter's host activity.
            View rowView = _parent.getLayoutInflater().inflate(R.layout.customphlistviewlayout, parent, false);
            TextView phTypeText = (TextView) rowView.findViewById(R.id.txtPhType);
            TextView phNoText = (TextView) rowView.findViewById(R.id.txtPhNo);
            Phone phone = _alPhone.get(position);
            ImageView phimg = (ImageView) rowView.findViewById(R.id.imageView1);
            phTypeText.setText(StringUtil.toString(phone.get_parentType()) + " ("
                    + StringUtil.toString(phone.get_phone_type()) + ")");
            phNoText.setText(StringUtil.toString(phone.get_phone_nb()));
            return rowView;
        }
    }

    /**
     * Shows the first stored export message for the loss in an Information dialog. Nothing is
     * shown when there is no row, the message is empty or the query fails. The cursor is closed in
     * finally.
     */
    private void showResultPopup(String lossGuid) {
        String sql = "SELECT message FROM LOSS_EXP_STAT WHERE LOSS_GUID_TX=?";
        String[] param = {lossGuid};
        String message = "";
        Cursor cursor = null;
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, param);
            if (cursor.moveToNext()) {
                message = cursor.getString(0);
            }
        } catch (Throwable _t) {
            _t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cursor);
        }
        if (!StringUtil.isEmpty(message)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(_parent);
            adb.setTitle("Information");
            adb.setMessage(message);
            adb.setPositiveButton("Ok", null);
            adb.show();
        }

    }

    /**
     * Returns the first STATUS from LOSS_EXP_STAT for the loss, or an empty string when there is
     * no row or the query fails. getView shows that empty value as green.
     */
    private String getExportStatusMessage(String lossGuid) {
        String sql = "SELECT STATUS FROM LOSS_EXP_STAT WHERE LOSS_GUID_TX=?";
        String[] param = {lossGuid};
        String status = "";
        Cursor cursor = null;
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, param);
            if (cursor.moveToNext()) {
                status = cursor.getString(0);
            }
            return status;
        } catch (Throwable _t) {
            _t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cursor);
        }
        return status;
    }

    /**
     * True only when GenericDAO.getLossStatus returns 1; getView uses it to show the error strip.
     */
    private boolean isStatusChanged(Loss lossInfo) {
        String lossGuid = lossInfo.get_guid_tx();
        int _status = GenericDAO.getLossStatus(lossGuid);
        return _status == 1;
    }

    /**
     * Runs inside MapLoader.doInBackground. It uses the platform Geocoder when present, querying
     * street (newlines turned to spaces), city and ZIP joined by commas, and opens the first match
     * through a geo: URI. Without a Geocoder, or on IOException, it falls back to showInMap1 with
     * an empty address so that method builds it again. When there is no match, the built address
     * is passed on.
     */
    private void showInMap2() {
        try {
            if (!Geocoder.isPresent()) {
                showInMap1("");
            } else {
                Geocoder gcoder = new Geocoder(lossList);
                String googleMap = "geo:";
                Loss _loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                String address = StringUtil.toString(_loss.getAddressTx()).replaceAll("\n", " ");
                address += "," + StringUtil.toString(_loss.get_address_city());
                address += "," + StringUtil.toString(_loss.get_address_zip_cd());
                List<Address> list = gcoder.getFromLocationName(address, 1);
                if (list != null && list.size() > 0) {
                    double lat = list.get(0).getLatitude();
                    double lon = list.get(0).getLongitude();
                    // Worked URI: latitude 40.5 and longitude -74.2 with address "1 Main
                    // St,Town,12345" give
                    // geo:40.5,-74.2?q=40.5%2C-74.2(1%20Main%20St%2CTown%2C12345)&z=16. Uri.encode
                    // escapes spaces and commas but leaves the parentheses, and z=16 sets the map
                    // zoom.
                    String data = googleMap + lat + "," + lon;
                    String data2 = "?q=" + Uri.encode(lat + "," + lon + "(" + address + ")") + "&z=16";
                    data = data + data2;
                    Uri uri = Uri.parse(data);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    lossList.startActivity(intent);
                } else {
                    showInMap1(address);
                }
            }
        } catch (IOException io) {
            showInMap1("");
        } catch (final Throwable t) {
            t.printStackTrace();
            // Toasts are posted to the UI thread because this method runs on the AsyncTask worker.
            lossList.runOnUiThread(new Runnable() {
                public void run() {
                    Utils.showToast(lossList, "Failed to geocode address2::" + t.toString());
                }
            });
        }
    }

    /**
     * Fallback geocoding over HTTPS. Success is detected by a case-insensitive substring match on
     * an OK status element; any other reply is shown raw in a toast. This also runs on the
     * background thread.
     */
    private void showInMap1(String address) {
        String data = "https://maps.googleapis.com/maps/api/geocode/xml?address=";
        try {
            // An empty address means the caller had none, so it is built here the same way
            // showInMap2 builds it.
            if (StringUtil.isEmpty(address)) {
                Loss _loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                address = StringUtil.toString(_loss.getAddressTx()).replaceAll("\n", " ");
                address += "," + StringUtil.toString(_loss.get_address_city());
                address += "," + StringUtil.toString(_loss.get_address_zip_cd());
            }
            // The encoded address is followed by sensor=true; the raw reply is also printed to
            // standard output.
            data += Uri.encode(address) + "&sensor=true";
            final String response = HttpUtils.getHttpGetResponse(data);
            System.out.println(response);
            if (response.toUpperCase().indexOf("<STATUS>OK</STATUS>") >= 0) {
                // Index 0 of the parsed pair goes into the URI as latitude and index 1 as
                // longitude, in the same geo: form as showInMap2.
                double[] latlon = getLatLon(response);
                data = "geo:";
                data += latlon[0] + "," + latlon[1];
                String data2 = "?q=" + Uri.encode(latlon[0] + "," + latlon[1] + "(" + address + ")") + "&z=16";
                data += data2;
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                lossList.startActivity(intent);
            } else {
                lossList.runOnUiThread(new Runnable() {
                    public void run() {
                        ParsingUtil.getResponseCode(response);
                        Utils.showToast(lossList, "Failed to geocode address1, Response code::" + response);
                    }
                });
            }
        } catch (final Throwable t) {
            // Any error, including a failed HTTP call, becomes a toast posted to the UI thread.
            t.printStackTrace();
            lossList.runOnUiThread(new Runnable() {
                public void run() {
                    Utils.showToast(lossList, "Failed to geocode address3::" + t.toString());
                }
            });
        }
    }

    /**
     * Delegates extraction of coordinates from the XML reply to ParsingUtil.
     */
    private double[] getLatLon(String sourceXML) {
        return ParsingUtil.getLatLon(sourceXML);
    }

    /**
     * Shows a progress dialog on the UI thread, runs the geocoding and map launch in the
     * background, then dismisses the dialog. The string passed to execute is ignored, and the
     * result is always null.
     */
    class MapLoader extends AsyncTask<String, Integer, String> {
        ProgressScreenDialog pdlg;

        public void onPreExecute() {
            pdlg = new ProgressScreenDialog(lossList, "Geocoding address");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            showInMap2();
            return null;
        }

        public void onPostExecute(String response) {
            pdlg.dismiss();
        }
    }

    /**
     * Offers two choices for the current loss. View first creates status rows, then opens the
     * viewer; Add New opens the creator. Both end by finishing the list.
     */
    private void showActionItemChoices() {
        String options[] = {"View", "Add New"};
        AlertDialog.Builder builder = new AlertDialog.Builder(lossList);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        createItemStatusRows(Utils.getKeyValue("LOSS_ID_KEY"));
                        viewActionItems();
                        lossList.finish();
                        break;
                    case 1:
                        createActionItems();
                        lossList.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Opens action item creation with parent type LOSS and finishes the list.
     */
    private void createActionItems() {
        Intent intent = new Intent(lossList, CreateActionItems.class);
        intent.putExtra("parentType", "LOSS");
        lossList.startActivity(intent);
        lossList.finish();
    }

    /**
     * Opens the action item viewer for the loss held in LOSS_ID_KEY.
     */
    private void viewActionItems() {
        Intent intent = new Intent(lossList, ViewActionItem.class);
        intent.putExtra("parentType", "LOSS");
        intent.putExtra("lossid", Utils.getKeyValue("LOSS_ID_KEY"));
        lossList.startActivity(intent);
        lossList.finish();
    }

    /**
     * Inserts one ACTION_ITEM_STATUS row for each row the query from
     * Utils.getActionStatusInsertQrySql returns for this loss. Rows whose column 4 equals the
     * current supervisor id, ignoring case, are skipped. Column 0 becomes PARENT_ID and column 2
     * the status: a source status C or an empty one is stored as V, any other value is copied. A
     * failed insert is skipped; a query failure ends the loop silently.
     */
    private void createItemStatusRows(String lossGuid) {
        GenericDAO.getLoss(lossGuid, "1");
        String sql = Utils.getActionStatusInsertQrySql(lossList);
        Cursor cursor = null;
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            String[] param = {lossGuid};
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, param);
            while (cursor.moveToNext()) {
                if (cursor.getString(4) != null && cursor.getString(4).equalsIgnoreCase(SupervisorInfo.supervisor_id))
                    continue;
                ContentValues cv = new ContentValues();
                cv.put("GUID_TX", StringUtil.getGuid());
                String statusCode = cursor.getString(2);
                if ("C".equalsIgnoreCase(statusCode) || StringUtil.isEmpty(statusCode)) {
                    statusCode = "V";
                }
                cv.put("STATUS_CD", statusCode);
                cv.put("PARENT_ID", cursor.getString(0));
                cv.put("PROJECT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
                cv.put("ACTIVE", "1");
                cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                new Date(timeInMillis);
                cv.put("CREATION_DT", StringUtil.getUTCTime2());
                cv.put("PROJECT_TYPE", "LOSS");
                cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
                try {
                    dbHelper.insertRow("ACTION_ITEM_STATUS", cv);
                } catch (Throwable _t) {
                }
            } // end while
        } catch (Throwable t) {
        }
        GenericDAO.closeCursor(cursor);

    }

    /**
     * Returns the last rendered row's class index when z is 1 or more, otherwise the class index
     * computed at construction. For example, after a row with class "3", clsIndex(1) gives "3" and
     * clsIndex(0) gives the constructor value.
     */
    public String clsIndex(int z) {
        if (z >= 1)
            return String.valueOf(lossclassindex);
        return String.valueOf(classIndex);
    }

    /**
     * Same choice for the category: the last rendered row's value when b is 1 or more, otherwise
     * the value computed at construction.
     */
    private String catIndex(int b) {
        if (b >= 1)
            return String.valueOf(losscatindex);
        return String.valueOf(catIndex);
    }

    /**
     * Acts only when the loss's status code is the no-drying service call, and only for losses
     * that are not XA and are claim-connect. When the start date or job confirm date is empty, it
     * records the current time, formatted by StringUtil.formatDateForLossDt, as pad date SD or CC.
     * The start date is read for LOSS_ID_KEY while the other checks use lossID; popupalert sets
     * the key to the same guid first.
     */
    private void updateDate(String lossID) {
        if (GenericDAO.getlossStatusCode(lossID).equalsIgnoreCase("SERVICE_CALL_NO_DRYING_CONDUCTED")) {
            boolean isClaimConnect = GenericDAO.isClaimConnect(lossID);
            boolean isXaLoss = GenericDAO.isXaLoss(lossID);
            String lossStartDate = GenericDAO.getLossStartDate(Utils.getKeyValue("LOSS_ID_KEY"));
            if (!isXaLoss) {
                if (StringUtil.isEmpty(lossStartDate)) {
                    if (isClaimConnect) {
                        lossStartDate = StringUtil.formatDateForLossDt(Calendar.getInstance().getTimeInMillis());
                        updateData(lossStartDate, "SD", "Loss Start Date", "");
                    }
                }
            }

            String jobConfirmDate = GenericDAO.getJobConfirmDate();
            if (!isXaLoss) {
                if (StringUtil.isEmpty(jobConfirmDate)) {
                    if (isClaimConnect) {
                        jobConfirmDate = StringUtil.formatDateForLossDt(Calendar.getInstance().getTimeInMillis());
                        updateData(jobConfirmDate, "CC", "Job Comfirmed date", "");
                    }
                }
            }
        }
    }

    /**
     * Inserts a dirty, active PAD_DATES row for the current loss only if
     * GenericDAO.getPadDatesOnType finds none of that type. It returns the new guid, or an empty
     * string when one already existed. The name parameter is stored as TYPE and the type parameter
     * as NM, so updateData(d, "SD", "Loss Start Date", "") stores TYPE SD. IS_TP_TS is written
     * only when non-empty.
     */
    private String updateData(String lossStartDate, String name, String type, String isTpTs) {
        String id = GenericDAO.getPadDatesOnType(name);
        lossStartDate = StringUtil.toString(lossStartDate);
        String _id = "";
        if (StringUtil.isEmpty(id)) {
            ContentValues cv = new ContentValues();
            cv.put("TSTAMP", formateDate(lossStartDate));
            _id = StringUtil.getGuid();
            cv.put("GUID_TX", _id);
            cv.put("NM", type);
            cv.put("TYPE", name);
            cv.put("ACTIVE", "true");
            cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            cv.put("CREATION_DT", StringUtil.getUTCTime2());
            cv.put("DIRTY", 1);
            cv.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
            if (!StringUtil.isEmpty(isTpTs))
                cv.put("IS_TP_TS", isTpTs);
            createPadInfoRecord(cv);
        }
        return _id;
    }

    /**
     * Turns a date-time into the stored TSTAMP form: spaces become T, colons become %3A and
     * slashes become dashes, so "MM/dd/yyyy HH:mm" becomes "MM-dd-yyyyTHH%3Amm".
     */
    private String formateDate(String dte) {
        dte = dte.replaceAll(" ", "T").replaceAll(":", "%3A");
        return dte.replaceAll("/", "-");
    }

    /**
     * Inserts into PAD_DATES; a failure is printed and no record is created.
     */
    private void createPadInfoRecord(ContentValues values) {
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertRow("PAD_DATES", values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Replaces every slash with a dash, so "MM/dd/yyyy" becomes "MM-dd-yyyy".
     */
    private String reformatDate(String date) {
        date = date.replaceAll("/", "-");
        return date;
    }

    /**
     * Marks the loss as a no-drying service call by setting ASSIGNMENTTYPE, flagging the row dirty
     * and stamping UPDATE_TS. It then recomputes the current job's category and class, even if the
     * update failed.
     */
    private void updateloss(String guid, int catIndex1, int classIndex1) {

        ContentValues cv = new ContentValues();
        cv.put("UPDATE_TS", Utils.getUpdateTimeStamp());
        cv.put("DIRTY", 1);
        cv.put("ASSIGNMENTTYPE", "SERVICE_CALL_NO_DRYING_CONDUCTED");
        try {
            DBInitializer.getDbHelper().updateRow("LOSS", cv, "GUID_TX=?", guid);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        GenericDAO.updateJobCategoryClassForCurrentJob(false);
    }

    /**
     * Works like updateloss but writes the chosen assignment type code; it is used when reverting
     * a service call.
     */
    private void updatereturnloss(String guid, String assignmentTypeCd) {

        ContentValues cv = new ContentValues();
        cv.put("UPDATE_TS", Utils.getUpdateTimeStamp());
        cv.put("DIRTY", 1);
        cv.put("ASSIGNMENTTYPE", assignmentTypeCd);
        try {
            DBInitializer.getDbHelper().updateRow("LOSS", cv, "GUID_TX=?", guid);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        GenericDAO.updateJobCategoryClassForCurrentJob(false);
    }

    /**
     * Shows the mark button when GenericDAO.statusisdrynotdone is false and the return button when
     * it is true.
     */
    private void checklossstatus(String guid, Button _btservice, Button _btserviceret) {
        boolean isdrynotdone = GenericDAO.statusisdrynotdone(guid);
        if (!isdrynotdone) {
            _btservice.setVisibility(View.VISIBLE);
            _btserviceret.setVisibility(View.GONE);
        } else {
            _btservice.setVisibility(View.GONE);
            _btserviceret.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms marking the loss as service call only. Continue updates the loss, swaps the two
     * buttons, makes the loss current and records the list as last activity. It then adds any
     * missing pad dates through updateDate and opens export. Cancel only closes the dialog.
     */
    private void popupalert(final String lossGuid, final Button _btser, final Button _btserret, final int cat,
                            final int clss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(lossList);
        final SpannableStringBuilder sb = new SpannableStringBuilder(
                "Please tap 'Continue' if you want to mark the job as \n 'Service Call Only' and to fill in any required details \n before exporting the job ");

        builder.setMessage(Html.fromHtml(sb.toString()));
        builder.setTitle("Warning!!");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    updateloss(lossGuid, cat, clss);
                    _btser.setVisibility(View.GONE);
                    _btserret.setVisibility(View.VISIBLE);

                    Utils.setKeyValue("LOSS_ID_KEY", lossGuid);
                    CachedInfo._lastActivity = lossList;
                    updateDate(lossGuid);
                    Utils.changeActivity(lossList, ExportActivity.class);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alrtDlg = builder.create();

        alrtDlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;// this
        // customize
        // animation
        // dialog
        alrtDlg.getWindow().setGravity(Gravity.BOTTOM);

        alrtDlg.show();

    }

    /**
     * Shown for a loss already marked as a service call. Continue goes straight to export for this
     * loss. Revert status, the negative button, starts assignment type selection.
     */
    private void popupalert2(final String lossGuid, final Button _btser, final Button _btserret) {
        AlertDialog.Builder builder = new AlertDialog.Builder(lossList);
        builder.setTitle("Warning!!");
        builder.setMessage("This job is already marked as 'Service Call Only'. \n Tap 'Continue' if you want to fill in any required details before exporting the job. \n Tap 'Revert Status' if drying is required for this job");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    Utils.setKeyValue("LOSS_ID_KEY", lossGuid);
                    CachedInfo._lastActivity = lossList;

                    Utils.changeActivity(lossList, ExportActivity.class);
                }
            }
        });

        builder.setNegativeButton("Revert status", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                chkAssignTypedownloaded(lossGuid, _btser, _btserret);
            }
        });

        AlertDialog alrtDlg = builder.create();

        alrtDlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;// this
        // customize
        // animation
        // dialog
        alrtDlg.getWindow().setGravity(Gravity.BOTTOM);

        alrtDlg.show();

    }

    /**
     * Lists the given assignment types by description, or by code when the description is empty.
     * Options keep the order of asslist, so the tapped index picks the matching entry. Picking one
     * writes its code to the loss, swaps the buttons back, makes the loss current and opens
     * export.
     */
    private void changeAssignType(final String lossGuid, final ArrayList<AssignmentTypes> asslist,
                                  final Button _btser, final Button _btserret) {

        AlertDialog.Builder builder = new AlertDialog.Builder(lossList);
        builder.setTitle("Tap on an Assignment Type to Revert Status and Continue...");
        final String options[] = new String[asslist.size()];
        for (int i = 0; i < asslist.size(); i++) {
            if (!StringUtil.isEmpty(asslist.get(i).get_typeDesc()))
                options[i] = asslist.get(i).get_typeDesc();
            else
                options[i] = asslist.get(i).get_typeCdTx();
        }
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updatereturnloss(lossGuid, asslist.get(which).get_typeCdTx());
                _btser.setVisibility(View.VISIBLE);
                _btserret.setVisibility(View.GONE);
                CachedInfo._lastActivity = lossList;
                Utils.setKeyValue("LOSS_ID_KEY", lossGuid);
                Utils.changeActivity(lossList, ExportActivity.class);

            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alrtDlg = builder.create();
        alrtDlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;// this
        // customize
        // animation
        // dialog
        alrtDlg.getWindow().setGravity(Gravity.BOTTOM);
        alrtDlg.show();
    }

    /**
     * Loads assignment types through GenericDAO.getAssignmentTypes, with the service-call code as
     * second argument, and keeps them in _alAssignmentTypes. When none are available it asks the
     * user to download data instead.
     */
    private void chkAssignTypedownloaded(String lossGuid, Button _btser, Button _btserret) {
        ArrayList<AssignmentTypes> _alser = GenericDAO.getAssignmentTypes("ASIGNTYP",
                "SERVICE_CALL_NO_DRYING_CONDUCTED");
        _alAssignmentTypes = _alser;
        if (_alAssignmentTypes != null && _alAssignmentTypes.size() > 0) {
            changeAssignType(lossGuid, _alAssignmentTypes, _btser, _btserret);
        } else {
            downloadAssign();
        }
    }

    /**
     * Tells the user the data is missing. OK records the list as last activity and opens the
     * download menu; Cancel only closes the dialog.
     */
    private void downloadAssign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(lossList);
        builder.setTitle("Warning!!");
        builder.setMessage("Data not found!! \n Please, download now from server");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    CachedInfo._lastActivity = lossList;
                    Utils.changeActivity(lossList, DownloadMenuActivity.class);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alrtDlg = builder.create();

        alrtDlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;// this
        // customize
        // animation
        // dialog
        alrtDlg.getWindow().setGravity(Gravity.BOTTOM);

        alrtDlg.show();

    }

}

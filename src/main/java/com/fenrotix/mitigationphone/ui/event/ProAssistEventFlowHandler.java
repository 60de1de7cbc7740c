/*
 * Receives completions of ProAssist event-flow tasks, moves each one onto the main thread and
 * dispatches it by WorkflowContext. A current-status result sets the activity's state. A
 * status-update result sets the state and starts or stops location tracking, then sends an audit
 * record through EventFlowStatusUpdateService, with this handler as its callback. When a
 * SaveEventFlowStatusForAudit result arrives, the progress dialog opened for that save is closed.
 * If the server reply is valid, a local ProAssist note row is written from the context prepared
 * before the send. saveProAssistState and the audit handler therefore share _progressDialog and
 * the additional-context object.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.fenrotix.mitigationphone.ProAssistActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.AdditionalContext;
import com.fenrotix.mitigationphone.beans.AsyncTaskResponse;
import com.fenrotix.mitigationphone.beans.EventFlowStatusUpdateBuilder;
import com.fenrotix.mitigationphone.beans.EventFlowStatusUpdateService;
import com.fenrotix.mitigationphone.beans.GeoLocationListener;
import com.fenrotix.mitigationphone.beans.IAsyncWorkflowCallbackHandler;
import com.fenrotix.mitigationphone.beans.IGeoLocationListener;
import com.fenrotix.mitigationphone.beans.SaveProAssistAuditStatusAdditionalContext;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WorkflowContext;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.NotesDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.nextgear.stardust.android.client.model.CurrentStateResponse;
import com.nextgear.stardust.android.client.model.EventFlowResponse;

import io.swagger.client.ApiException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProAssistEventFlowHandler<T, U extends AdditionalContext> implements IAsyncWorkflowCallbackHandler<T, U> {

    private final ProAssistActivity _activity;
    /**
     * Opened by saveProAssistState and cleared by closeProgressDialog; null means no dialog is
     * showing.
     */
    private ProgressScreenDialog _progressDialog;
    private final SimpleDateFormat _dateOutputFormat;

    public ProAssistEventFlowHandler(final ProAssistActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Invalid Argument");
        }
        _activity = activity;
        // Dates are formatted in UTC to match the UTC fields and columns. SimpleDateFormat
        // is not thread-safe, and every use here runs on the main thread.
        _dateOutputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        _dateOutputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onTaskCompletion(final AsyncTaskResponse<T> asyncTaskResponse,
                                 final WorkflowContext context,
                                 final U additionalContext) {
        // Posting to the main looper makes every handler run on the UI thread, whatever thread
        // delivered the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (context) {
                case CurrentEventFlowStatus:
                    currentStatusHandler(asyncTaskResponse);
                    break;
                case UpdateNewEventFlowStatus:
                    updatedStatusHandler(asyncTaskResponse);
                    break;
                case SaveEventFlowStatusForAudit:
                    saveEventFlowAuditStatusHandler(asyncTaskResponse, additionalContext);
                    break;
                // Contexts that belong to other handlers are ignored.
                default:
                    break;
            }
        });
    }

    private void currentStatusHandler(AsyncTaskResponse<T> asyncTaskResponse) {
        // A failed lookup is dropped silently, and the activity keeps its previous state.
        if (asyncTaskResponse.getException() != null) {
            return;
        }

        CurrentStateResponse currentStateResponse = (CurrentStateResponse) asyncTaskResponse.getResult();
        _activity.setCurrentState(currentStateResponse.getCurrentState());

        // Actions are rebuilt only when the new state is not None.
        if (_activity.getCurrentEventFlowState() != ProAssistActivity.EventFlowState.None) {
            _activity.resetAllActions();
            _activity.makePossibleActionsAvailable();
        }
    }

    private void updatedStatusHandler(AsyncTaskResponse<T> asyncTaskResponse) {
        Exception exception = asyncTaskResponse.getException();

        if (exception == null) {
            handleStatusUpdateSuccess(asyncTaskResponse);
        } else {
            handleStatusUpdateException(exception);
        }
    }

    private void handleStatusUpdateSuccess(AsyncTaskResponse<T> asyncTaskResponse) {
        EventFlowResponse eventFlowResponse = (EventFlowResponse) asyncTaskResponse.getResult();
        _activity.setCurrentState(eventFlowResponse.getCurrentState());
        _activity.resetAllActions();
        _activity.makePossibleActionsAvailable();
        IGeoLocationListener googleLocationListener = GeoLocationListener.getInstance(_activity);

        // Tracking runs only in OnTheWay, keyed by the event-flow identifier. Every other state
        // stops it.
        switch (_activity.getCurrentEventFlowState()) {
            case OnTheWay:
                googleLocationListener.startTracking(eventFlowResponse.getEventFlowIdentifier());
                break;
            default:
                googleLocationListener.stopTracking();
                break;
        }

        // The save runs only after the state and tracking have been updated.
        saveProAssistState(eventFlowResponse);
    }

    private void saveProAssistState(EventFlowResponse eventFlowResponse) {
        // The dialog is shown before the request is built and is closed by
        // saveEventFlowAuditStatusHandler when the audit result comes back.
        displayProgressDialog(_activity.getString(R.string.saving));
        // The context carries its own new GUID, the loss GUID, the response, the note and the
        // current UTC time. The same object goes to the service so the audit handler can reuse it.
        SaveProAssistAuditStatusAdditionalContext additionalContext = prepareAdditionalContext(eventFlowResponse);
        // A missing server date falls back to the time at which this update was prepared.
        String dateInitiated = eventFlowResponse.getDateInitiatedUtc() != null ?
                _dateOutputFormat.format(eventFlowResponse.getDateInitiatedUtc()) :
                additionalContext.get_workflowExecutionDate();
        String completionDate = eventFlowResponse.getDateCompletedUtc() != null ?
                _dateOutputFormat.format(eventFlowResponse.getDateCompletedUtc()) :
                additionalContext.get_workflowExecutionDate();

        // The builder takes a separate new GUID. The context's GUID is the one used for the local
        // note row.
        EventFlowStatusUpdateBuilder builder = new EventFlowStatusUpdateBuilder()
                .setGuid(StringUtil.getGuid())
                .setLossGuid(_activity.getLoss().get_guid_tx())
                .setAssignedUserId(SupervisorInfo.supervisor_id)
                .setCreationDate(additionalContext.get_workflowExecutionDate())
                .setAppointmentStatus(eventFlowResponse.getCurrentState())
                .setAppointmentTimeStamp(additionalContext.get_workflowExecutionDate())
                .setAssignTimeStamp(additionalContext.get_workflowExecutionDate())
                .setPortalIdentifier(eventFlowResponse.getPortalIdentifier())
                .setProjectIdentifier(eventFlowResponse.getProjectIdentifier())
                .setEventFlowIdentifier(eventFlowResponse.getEventFlowIdentifier())
                .setInitiationDate(dateInitiated)
                .setCompletionDate(completionDate)
                .setNote(additionalContext.get_note())
                .setActiveStatus("true")
                .setSource("Android");
        String eventFlowStatusUpdateEntity = builder.build();

        try {
            String headers = getHeader("PROASSISTEVENTFLOWSTATE");
            // The header is appended to the URL without further encoding.
            String url = Constants.SERIVCE_URL + "?header=" + headers;
            EventFlowStatusUpdateService eventFlowStatusUpdateService = new EventFlowStatusUpdateService(this);
            eventFlowStatusUpdateService.updateEventFlowStatus(url, eventFlowStatusUpdateEntity, additionalContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayProgressDialog(String progressMessage) {
        _progressDialog = new ProgressScreenDialog(_activity, progressMessage);
        _progressDialog.show();
        // The dialog cannot be cancelled by touch or back press while the save is running.
        _progressDialog.setCanceledOnTouchOutside(false);
        _progressDialog.setCancelable(false);
        _progressDialog.setTitleMessage(progressMessage);
    }

    private SaveProAssistAuditStatusAdditionalContext prepareAdditionalContext(final EventFlowResponse eventFlowResponse) {
        // Despite its name, this is the execution time in UTC: at 14:30:05 UTC the time part reads
        // "T14:30:05".
        String dateInitiated = _dateOutputFormat.format(new Date());
        // The note text is the event_flow_note string, " - ", and the new state name.
        String currentEventFlowState = _activity.getString(R.string.event_flow_note) + " - " + eventFlowResponse.getCurrentState();
        SaveProAssistAuditStatusAdditionalContext additionalContext = new SaveProAssistAuditStatusAdditionalContext();
        additionalContext.set_guid(StringUtil.getGuid());
        additionalContext.set_lossGuid(_activity.getLoss().get_guid_tx());
        additionalContext.set_eventFlowResponse(eventFlowResponse);
        additionalContext.set_note(currentEventFlowState);
        additionalContext.set_workflowExecutionDate(dateInitiated);
        return additionalContext;
    }

    private String getHeader(final String serviceName) {
        String headerString = StringUtil.getUrlHeader(this._activity,
                SupervisorInfo.supervisor_id,
                Utils.getEncodedPassword(SupervisorInfo.supervisor_password),
                serviceName,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                SupervisorInfo.supervisor_pri_acct_cd,
                SupervisorInfo.supervisor_lickey);
        return headerString;
    }

    private void handleStatusUpdateException(Exception exception) {
        String errorMessage;

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;

            // HTTP 400 is shown as "same event flow selected", and the actions are rebuilt so the
            // user can choose again. Every other failure gets the generic message.
            if (apiException.getCode() == 400) {
                errorMessage = _activity.getResources().getString(R.string.same_event_flow_selected);
                _activity.resetAllActions();
                _activity.makePossibleActionsAvailable();
            } else {
                errorMessage = _activity.getResources().getString(R.string.generic_error_message);
            }
        } else {
            errorMessage = _activity.getResources().getString(R.string.generic_error_message);
        }

        _activity.displayError(R.string.msg_error, errorMessage);
    }

    private void saveEventFlowAuditStatusHandler(AsyncTaskResponse<T> asyncTaskResponse, final AdditionalContext additionalContext) {
        // The dialog is closed first, whatever the outcome.
        closeProgressDialog();

        if (asyncTaskResponse.getException() == null) {
            handleAuditStatusSaveSuccess(asyncTaskResponse, additionalContext);
        } else {
            handleAuditStatusSaveFailure();
        }
    }

    private void closeProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            // After dismiss and cancel, the reference is cleared so that a later call does
            // nothing.
            _progressDialog.cancel();
        }

        _progressDialog = null;
    }

    private void handleAuditStatusSaveSuccess(final AsyncTaskResponse result, final AdditionalContext additionalContext) {
        // Any other context type is ignored silently: no note is written and no error is shown.
        if (!(additionalContext instanceof SaveProAssistAuditStatusAdditionalContext)) {
            return;
        }

        SaveProAssistAuditStatusAdditionalContext saveProAssistAuditStatusAdditionalContext = (SaveProAssistAuditStatusAdditionalContext) additionalContext;
        EventFlowResponse eventFlowResponse = saveProAssistAuditStatusAdditionalContext.get_eventFlowResponse();
        String dateInitiated = eventFlowResponse.getDateInitiatedUtc() != null ?
                _dateOutputFormat.format(eventFlowResponse.getDateInitiatedUtc()) :
                saveProAssistAuditStatusAdditionalContext.get_workflowExecutionDate();
        String workflowExecutionDate = saveProAssistAuditStatusAdditionalContext.get_workflowExecutionDate();
        final String response = (String) result.getResult();

        try {
            // An empty or invalid server reply shows the same error as an exception.
            if (StringUtil.isEmpty(response) || !HttpUtils.isValidResponseFromServer(response)) {
                handleAuditStatusSaveFailure();
                return;
            }

            ContentValues cv = new ContentValues();
            //PAEFN
            cv.put("Guid_Tx", saveProAssistAuditStatusAdditionalContext.get_guid());
            cv.put("LossGuid", saveProAssistAuditStatusAdditionalContext.get_lossGuid());
            cv.put("AssignedUserId", SupervisorInfo.supervisor_id);
            cv.put("AssignedUserFullName", SupervisorInfo.supervisor_name);
            cv.put("Note", saveProAssistAuditStatusAdditionalContext.get_note());
            cv.put("PLST_DS_TX", "ProAssist EventFlow Note");
            cv.put("PLST_CD_TX", "PAEFN");
            // Creation and timestamp columns use the execution time. Only DateInitiatedUtc
            // prefers the server date.
            cv.put("CreationDateUtc", workflowExecutionDate);
            cv.put("CreatedByUserID", SupervisorInfo.supervisor_id);
            cv.put("AppointmentStatus", eventFlowResponse.getCurrentState());
            cv.put("AppointmentTimeStampUTC", workflowExecutionDate);
            cv.put("AssignTimeStampUTC", workflowExecutionDate);
            cv.put("PortalIdentifier", eventFlowResponse.getPortalIdentifier());
            cv.put("ProjectIdentifier", eventFlowResponse.getProjectIdentifier());
            cv.put("EventFlowIdentifier", eventFlowResponse.getEventFlowIdentifier());
            cv.put("DateInitiatedUtc", dateInitiated);
            cv.put("UserFullName", SupervisorInfo.supervisor_name);
            // Active is stored as a boolean, while the remote entity above sends the text "true".
            cv.put("Active", true);
            cv.put("DEVICE_TYPE", "Android");
            NotesDAO.createProAssistEventFlowNote(cv);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handleAuditStatusSaveFailure() {
        String errorMessage = _activity.getResources().getString(R.string.event_flow_audit_save_failed);
        _activity.displayError(R.string.msg_error, errorMessage);
    }

}

/*
 * Shows one loss's ProAssist screen: a title, four event-flow buttons (on the way, arrived,
 * completed, cancelled), and invitation tabs for the customer contacts and for external
 * participants. The constructor pairs each service with a handler built on this activity. onCreate
 * loads the loss named by the intent, and initialize then turns each section on or off by
 * permission and sends requests for the current event-flow status and for previous invites. The
 * public methods take a state string or a list of previous invites and apply it to the screen.
 * Customer and external-participant fragments share one keyed list, which is used both to push
 * invite status to each fragment and to avoid adding the same participant twice.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.ApiConfig;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.ContextualWorkflowWrapper;
import com.fenrotix.mitigationphone.beans.EventFlowPayloadBuilder;
import com.fenrotix.mitigationphone.beans.EventFlowService;
import com.fenrotix.mitigationphone.beans.IEventFlowService;
import com.fenrotix.mitigationphone.beans.IProAssistInviteService;
import com.fenrotix.mitigationphone.beans.IWorkflowProcessor;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.ProAssistInviteBuilder;
import com.fenrotix.mitigationphone.beans.ProAssistInviteRecipient;
import com.fenrotix.mitigationphone.beans.ProAssistInviteService;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.VisualRepresentationWorkflow;
import com.fenrotix.mitigationphone.beans.WorkflowContext;
import com.fenrotix.mitigationphone.beans.WorkflowProcessorFactory;
import com.fenrotix.mitigationphone.ui.event.ProAssistEventFlowHandler;
import com.fenrotix.mitigationphone.ui.event.ProAssistInviteHandler;
import com.fenrotix.mitigationphone.ui.htmlcontrols.KeyValuePair;
import com.fenrotix.mitigationphone.ui.popupwindow.MultiSelectListPopupBuilder;
import com.fenrotix.mitigationphone.util.ContactUtil;
import com.fenrotix.mitigationphone.util.DataUtil;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.PhoneUtil;
import com.fenrotix.mitigationphone.util.StylesUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.UserDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.nextgear.stardust.android.client.model.CreateInviteRequest;
import com.nextgear.stardust.android.client.model.EventStateRequest;
import com.nextgear.stardust.android.client.model.InviteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProAssistActivity extends Activity {
    /**
     * Each constant carries the string that setCurrentState matches against case-insensitively and
     * that invokeEventFlow puts into the outgoing payload through getValue().
     */
    public enum EventFlowState {
        None("None"),
        OnTheWay("OnTheWay"),
        Arrived("Arrived"),
        Completed("Completed"),
        Cancelled("Cancelled");

        private String _currentState;

        private EventFlowState(String state) {
            this._currentState = state;
        }

        public String getValue() {
            return this._currentState;
        }
    }

    /**
     * Used only by modifyTabsAppearanceOnSelection to pick which of the two invitation tabs is
     * styled active and made visible.
     */
    private enum Tab {
        Customer, ExternalParticipants;
    }

    /**
     * Prefix for the tags of external-participant fragments; customer fragments are keyed by
     * contact-type description instead, and isExternalParticipantAlreadyDisplayed tells the two
     * apart by checking whether a key contains this prefix.
     */
    private final static String EXTERNAL_PARTICIPANT = "ExternalParticipant";

    /**
     * Fixed order PropertyOwner then Tenant; populateCustomers and setCustomersVisibility both
     * walk this array, so a type added here needs a container in both methods.
     */
    private final ContactType[] _contactsToDisplay = new ContactType[] { ContactType.PropertyOwner, ContactType.Tenant };
    /**
     * Kept as a field, not only handed to the service, because the add-participants popup reads
     * the previous invites from it to filter out people already invited.
     */
    private final ProAssistInviteHandler _proAssistInviteHandler;

    private Loss _loss;
    private WorkflowOriginator _workflowOriginatedFrom;
    private Button _onTheWay;
    private Button _arrived;
    private Button _completed;
    private Button _cancelled;
    private View _proAssistCustomerTabHighlighter;
    private View _proAssistExtParticipantTabHighlighter;
    private TextView _customerInvitation;
    private TextView _externalParticipantsInvitation;
    private IEventFlowService _eventFlowService;
    private ApiConfig _apiConfiguration;
    /**
     * Maps each displayed contact type to true when the loss has no contact of that type, so true
     * here means "hide this section" in setCustomersVisibility.
     */
    private KeyValuePair<ContactType, Boolean> _contactsInfoAvailabilityStatus = new KeyValuePair<ContactType, Boolean>();
    /**
     * Pairs of key and fragment: customer entries use the contact type's description, external
     * entries use "ExternalParticipant" plus a counter; updatePreviousInviteStatus walks every
     * entry.
     */
    private List<Pair<String, LossContactProAssistInviteFragment>> _lossContactProAssistInviteFragments = new ArrayList<Pair<String, LossContactProAssistInviteFragment>>();
    /**
     * Starts at None, for which makePossibleActionsAvailable enables nothing until setCurrentState
     * matches a known state string.
     */
    private EventFlowState _currentEventFlowState = EventFlowState.None;
    private IProAssistInviteService _proAssistInviteService;

    /**
     * Runs before onCreate, so it builds only non-view objects: each service gets its own handler
     * bound to this activity, and the API configuration is read once for every later request.
     */
    public ProAssistActivity() {
        final ProAssistEventFlowHandler eventFlowHandler = new ProAssistEventFlowHandler(this);
        _proAssistInviteHandler = new ProAssistInviteHandler(this);

        _eventFlowService = new EventFlowService(eventFlowHandler);
        _proAssistInviteService = new ProAssistInviteService(_proAssistInviteHandler);
        _apiConfiguration = GenericDAO.getApiConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.proassist);

        // The loss id comes from the "LossId" extra; every later query and request uses this
        // loss's guid.
        final String lossId = getIntent().getStringExtra("LossId");
        _loss = GenericDAO.getLoss(lossId, "1");
        // moveBack switches on this value, so the "OriginatedFrom" extra is expected to be present
        // when the activity starts.
        _workflowOriginatedFrom = (WorkflowOriginator) getIntent().getSerializableExtra("OriginatedFrom");

        // These run after setContentView because they look up views, and initialize also needs
        // _loss loaded just above.
        setEventHandlers();
        populateTitle();
        initialize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through moveBack, so the system's default back
        // handling is skipped; other keys return false unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }
        return false;
    }

    private void moveBack() {
        // LossList returns to LossListActivity and LossTripManager to TripSelectActivity; any
        // other originator leaves the user on this screen.
        switch (_workflowOriginatedFrom) {
            case LossList:
                Utils.changeActivity(ProAssistActivity.this, LossListActivity.class);
                break;
            case LossTripManager:
                Utils.changeActivity(ProAssistActivity.this, TripSelectActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Single-button error dialog; the all-caps setting is applied after show() because an
     * AlertDialog creates its buttons only when shown.
     */
    public void displayError(int titleTxt, String message) {
        final AlertDialog errorDlg = new AlertDialog.Builder(this)
            .setTitle(titleTxt)
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, null)
            .create();
        errorDlg.show();
        errorDlg.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Compares against each constant's string ignoring case, so "arrived" selects Arrived; a
     * string that matches nothing leaves the previous state in place.
     */
    public void setCurrentState(String currentState) {
        for (EventFlowState eventFlowState : EventFlowState.values()) {
            if (eventFlowState.getValue().equalsIgnoreCase(currentState)) {
                _currentEventFlowState = eventFlowState;
                break;
            }
        }
    }

    /**
     * Disables and greys out all four buttons. makePossibleActionsAvailable only ever enables
     * buttons, so the shown set is exact only when this runs first.
     */
    public void resetAllActions() {
        _onTheWay.setEnabled(false);
        StylesUtil.ApplyDisabledButtonStyle(this, _onTheWay);

        _arrived.setEnabled(false);
        StylesUtil.ApplyDisabledButtonStyle(this, _arrived);

        _completed.setEnabled(false);
        StylesUtil.ApplyDisabledTertiaryButtonStyle(this, _completed);

        _cancelled.setEnabled(false);
        StylesUtil.ApplyDisabledTertiaryButtonStyle(this, _cancelled);
    }

    public void makePossibleActionsAvailable() {
        // Allowed moves: after Cancelled or Completed, OnTheWay and Arrived open up; in OnTheWay,
        // Arrived, Completed and Cancelled open up; in Arrived, only Completed and Cancelled; None
        // enables nothing.
        switch (_currentEventFlowState) {
            case Cancelled:
            case Completed:
                _onTheWay.setEnabled(true);
                StylesUtil.ApplySecondaryButtonStyle(this, _onTheWay);

                _arrived.setEnabled(true);
                StylesUtil.ApplySecondaryButtonStyle(this, _arrived);
                break;
            case OnTheWay:
            case Arrived:
                _completed.setEnabled(true);
                StylesUtil.ApplyPrimaryButtonStyle(this, _completed);

                _cancelled.setEnabled(true);
                StylesUtil.ApplyTertiaryButtonStyle(this, _cancelled);

                // Arrived stays available only from OnTheWay, so once Arrived is the current state
                // it cannot be chosen again.
                if (_currentEventFlowState == EventFlowState.OnTheWay) {
                    _arrived.setEnabled(true);
                    StylesUtil.ApplySecondaryButtonStyle(this, _arrived);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each recipient gets its own request built from the loss and that recipient; an empty list
     * sends nothing.
     */
    public void onInviteesSelected(List<ProAssistInviteRecipient> selectedRecipients) {
        // Send one invite per selected recipient.
        for (ProAssistInviteRecipient recipient : selectedRecipients) {
            CreateInviteRequest inviteRequest = ProAssistInviteBuilder.build(_loss, recipient);
            String proAssistAppName = DataUtil.getProAssistApplicationName(_loss.get_guid_tx()); // loss specific

            _proAssistInviteService.sendInvite(proAssistAppName, inviteRequest, _apiConfiguration);
        }
    }

    /**
     * Rebuilds participant contacts from the invite responses; when none result, the external tab
     * is left unchanged.
     */
    public void displayExternalParticipants(List<InviteResponse> previousInvites) {
        List<Contact> externalParticipants = ContactUtil.getExternalParticipantsFromPreviousInvites(_loss, previousInvites);
        if (externalParticipants.isEmpty()) {
            // No external contacts have been invited previously in ProAssist. Hence, no info to display.
            return;
        }
        buildExternalParticipantsDisplay(externalParticipants);
    }

    /**
     * Hands the same invite list to every fragment, customer and external alike, so each can show
     * its own invite status.
     */
    public void updatePreviousInviteStatus(List<InviteResponse> previousInvites) {
        if (_lossContactProAssistInviteFragments.isEmpty()) {
            return;
        }
        for(Pair<String, LossContactProAssistInviteFragment> pair : _lossContactProAssistInviteFragments){
            pair.second.displayPreviousInviteStatus(previousInvites);
        }
    }

    public EventFlowState getCurrentEventFlowState() {
        return _currentEventFlowState;
    }

    public Loss getLoss() {
        return _loss;
    }

    private void setEventHandlers() {
        final Button goBack = (Button) findViewById(R.id.goBack);
        goBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

        final Button goHome = (Button) findViewById(R.id.goHome);
        goHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(ProAssistActivity.this, HomeDrawerActivity.class);
            }
        });
    }

    /**
     * The title is the contact name, plus the claim number in brackets when it is not empty; for
     * example name "Owner" and claim "A100" give "Owner [A100]".
     */
    private void populateTitle() {
        StringBuilder title = new StringBuilder(_loss.getContactName());
        if (!StringUtil.isEmpty(_loss.getLossClaimNb())) {
            title.append(String.format(" [%s]", _loss.getLossClaimNb()));
        }
        final TextView customerLossTitle = (TextView) findViewById(R.id.proAssistCustomerLoss);
        customerLossTitle.setText(title.toString());
    }

    private void initialize() {
        final TableLayout _eventFlowItemsContainer = (TableLayout) findViewById(R.id.eventFlowItemsContainer);
        // Without the appointments permission the button area is hidden and the four button fields
        // are never assigned, so the button-state methods rely on this branch having run.
        if (PermissionUtils.hasPermission("PROASSIST_APPOINTMENTS")) {
            _eventFlowItemsContainer.setVisibility(View.VISIBLE);
            setProAssistsEventFlowHandlers();

            final String proAssistAppName = DataUtil.getProAssistApplicationName(_loss.get_guid_tx());
            // Asks for the loss's current event-flow state; the button states depend on that state
            // being known.
            _eventFlowService.getCurrentEventFlowStatus(proAssistAppName, _loss.get_guid_tx(), _apiConfiguration);
        } else {
            _eventFlowItemsContainer.setVisibility(View.GONE);
        }

        // ProAssist invitation tabs
        final TableLayout proAssistTabs = (TableLayout) findViewById(R.id.proAssistTabsLayout);
        final ScrollView proAssistCustomerTab = (ScrollView) findViewById(R.id.proAssistCustomerTab);
        final ScrollView proAssistExternalParticipantsTab = (ScrollView) findViewById(R.id.proAssistExtParticipantsTab);
        // Without the SMS-invite permission the tabs stay hidden and no invite request, fragment
        // or tab listener is set up.
        if (PermissionUtils.hasPermission("PROASSIST_SMSINVITE")) {
            proAssistTabs.setVisibility(View.VISIBLE);
            proAssistCustomerTab.setVisibility(View.VISIBLE);
            proAssistExternalParticipantsTab.setVisibility(View.VISIBLE);

            final String proAssistAppName = DataUtil.getProAssistApplicationName(_loss.get_guid_tx());
            _proAssistInviteService.getPreviousInvites(proAssistAppName, _loss.get_guid_tx(), _apiConfiguration);

            // Must run before the callOnClick below, since it assigns _customerInvitation and the
            // tab fields that modifyTabsAppearanceOnSelection uses.
            setProAssistInvitationHandlers();

            populateCustomers();
            setCustomersVisibility();

            // Simulates a tap on the customer heading so the screen opens with the Customer tab
            // active and the external tab hidden.
            _customerInvitation.callOnClick();
        }
        else {
            proAssistTabs.setVisibility(View.GONE);
            proAssistCustomerTab.setVisibility(View.GONE);
            proAssistExternalParticipantsTab.setVisibility(View.GONE);
        }
    }

    /**
     * Each button is kept in a field so resetAllActions and makePossibleActionsAvailable can
     * toggle it later, and each gets a confirm-then-send listener for its state.
     */
    private void setProAssistsEventFlowHandlers() {
        final Button onTheWay = (Button) findViewById(R.id.onTheWay);
        _onTheWay = onTheWay;
        setOnClickListener(onTheWay, EventFlowState.OnTheWay);

        final Button arrived = (Button) findViewById(R.id.arrived);
        _arrived = arrived;
        setOnClickListener(arrived, EventFlowState.Arrived);

        final Button completed = (Button) findViewById(R.id.completed);
        _completed = completed;
        setOnClickListener(completed, EventFlowState.Completed);

        final Button cancelled = (Button) findViewById(R.id.cancelled);
        _cancelled = cancelled;
        setOnClickListener(cancelled, EventFlowState.Cancelled);
    }

    /**
     * The dialog texts are looked up once while wiring; if either is -1 the button gets no
     * listener at all, which happens only for a state without a dialog, such as None.
     */
    private void setOnClickListener(Button eventFlowButton, final EventFlowState eventFlowState) {
        final int[] titleAndMessage = identifyTitleAndConfirmationMessage(eventFlowState);
        if (titleAndMessage[0] == -1 || titleAndMessage[1] == -1) {
            return;
        }

        eventFlowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(ProAssistActivity.this)
                    .setTitle(titleAndMessage[0])
                    .setMessage(titleAndMessage[1])
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes sends the change only after validation passes; a failed check
                            // shows its own error dialog and sends nothing, while No just closes
                            // the dialog.
                            if (isEventFlowRequestValid()) {
                                invokeEventFlow(eventFlowState);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create();
                dlg.show();
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            }
        });
    }

    /**
     * Returns {title resource, message resource}, with -1 for both when the state has no
     * confirmation texts; callers read index 0 as title and index 1 as message.
     */
    private int[] identifyTitleAndConfirmationMessage(EventFlowState eventFlowState) {
        int title = -1;
        int message = -1;

        switch (eventFlowState) {
            case OnTheWay:
                title = R.string.confirm_title_on_the_way;
                message = R.string.confirm_message_on_the_way;
                break;
            case Arrived:
                title = R.string.confirm_title_arrived;
                message = R.string.confirm_message_arrived;
                break;
            case Completed:
                title = R.string.confirm_title_complete;
                message = R.string.confirm_message_complete;
                break;
            case Cancelled:
                title = R.string.confirm_title_cancel;
                message = R.string.confirm_message_cancel;
                break;
            default:
                break;
        }

        return new int[] { title, message };
    }

    /**
     * Two checks in order: the current supervisor must have a tech image URL, then at least one of
     * Tenant or PropertyOwner must have complete contact details. Each failure shows its own error
     * and returns false.
     */
    private boolean isEventFlowRequestValid() {
        // Called before SupervisorInfo.supervisor_id is read on the next line.
        Utils.loadSupervisorInfo();
        String techImageUrl = UserDAO.getUserLogoUrl(SupervisorInfo.supervisor_id);
        if (StringUtil.isEmpty(techImageUrl)) {
            displayError(R.string.required_fields, getString(R.string.missing_tech_image_url));
            return false;
        }

        if (!doesRequiredInfoExists(ContactType.Tenant) && !doesRequiredInfoExists(ContactType.PropertyOwner)) {
            displayError(R.string.required_fields, getString(R.string.info_missing_for_proassist));
            return false;
        }
        return true;
    }

    /**
     * Checks only the first contact of the type, its first address, and the first phone pair; all
     * of street, city, state, zip and phone must be non-empty, and any empty list also gives
     * false.
     */
    private boolean doesRequiredInfoExists(ContactType contactType) {
        List<Contact> contacts = GenericDAO.getContacts(_loss.get_guid_tx(), contactType);
        if (contacts.isEmpty()) {
            return false;
        }

        final Contact contact = contacts.get(0);
        List<Address> addresses = GenericDAO.getAddress(contact.get_guid_tx());
        List<Pair<String, String>> contactPhoneNumbers = PhoneUtil.getLossContactsPhoneNumbers(_loss.get_guid_tx(), contactType);

        if (addresses.isEmpty() || contactPhoneNumbers.isEmpty()) {
            return false;
        }

        final Address address = addresses.get(0);
        final String primaryPhoneNumber = contactPhoneNumbers.get(0).second;

        if (StringUtil.isEmpty(address.get_address_tx()) || StringUtil.isEmpty(address.get_address_city_nm()) ||
            StringUtil.isEmpty(address.get_address_state_nm()) || StringUtil.isEmpty(address.get_address_zip_cd()) ||
            StringUtil.isEmpty(primaryPhoneNumber)) {
            return false;
        }
        return true;
    }

    /**
     * The payload carries the new state's string value; the button states change only through the
     * public state methods, not here.
     */
    private void invokeEventFlow(final EventFlowState newEventFlowState) {
        EventStateRequest eventFlowPayload = EventFlowPayloadBuilder.build(_loss, newEventFlowState.getValue(), this);
        String proAssistAppName = DataUtil.getProAssistApplicationName(_loss.get_guid_tx()); // loss specific

        _eventFlowService.invokeEventFlow(proAssistAppName, eventFlowPayload, _apiConfiguration);
    }

    /**
     * For each tab both the thin highlighter strip and the heading text select it, so the two
     * views per tab share one behavior; the add-participants button is wired last.
     */
    private void setProAssistInvitationHandlers() {
        final View proAssistCustomerTabHighlighter = findViewById(R.id.proAssistCustomerTabHighlighter);
        _proAssistCustomerTabHighlighter = proAssistCustomerTabHighlighter;
        proAssistCustomerTabHighlighter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyTabsAppearanceOnSelection(Tab.Customer);
            }
        });

        final View proAssistExtParticipantTabHighlighter = findViewById(R.id.proAssistExtParticipantTabHighlighter);
        _proAssistExtParticipantTabHighlighter = proAssistExtParticipantTabHighlighter;
        proAssistExtParticipantTabHighlighter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyTabsAppearanceOnSelection(Tab.ExternalParticipants);
            }
        });

        final TextView customerInvitation = (TextView) findViewById(R.id.proAssistInvitesCustomer);
        _customerInvitation = customerInvitation;
        customerInvitation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyTabsAppearanceOnSelection(Tab.Customer);
            }
        });

        final TextView externalParticipantsInvitation = (TextView) findViewById(R.id.proAssistExternalParticipants);
        _externalParticipantsInvitation = externalParticipantsInvitation;
        externalParticipantsInvitation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyTabsAppearanceOnSelection(Tab.ExternalParticipants);
            }
        });

        setOnAdditionalExternalParticipantsListener();
    }

    /**
     * Styles the chosen heading as active and the other as inactive, gives the chosen highlighter
     * the primary color, and shows only the matching scroll view. Any value other than Customer
     * falls to the external branch.
     */
    private void modifyTabsAppearanceOnSelection(Tab selectedTab) {
        switch (selectedTab) {
            case Customer:
                _customerInvitation.setTextAppearance(this, R.style.active_tab_heading_style);
                _externalParticipantsInvitation.setTextAppearance(this, R.style.inactive_tab_heading_style);

                _proAssistCustomerTabHighlighter.setBackgroundColor(getResources().getColor(R.color.primary_color));
                _proAssistExtParticipantTabHighlighter.setBackgroundColor(getResources().getColor(R.color.inactivate_tab_highlighter));

                findViewById(R.id.proAssistCustomerTab).setVisibility(View.VISIBLE);
                findViewById(R.id.proAssistExtParticipantsTab).setVisibility(View.GONE);
                break;
            case ExternalParticipants:
            default:
                _externalParticipantsInvitation.setTextAppearance(this, R.style.active_tab_heading_style);
                _customerInvitation.setTextAppearance(this, R.style.inactive_tab_heading_style);

                _proAssistExtParticipantTabHighlighter.setBackgroundColor(getResources().getColor(R.color.primary_color));
                _proAssistCustomerTabHighlighter.setBackgroundColor(getResources().getColor(R.color.inactivate_tab_highlighter));

                findViewById(R.id.proAssistCustomerTab).setVisibility(View.GONE);
                findViewById(R.id.proAssistExtParticipantsTab).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Steps on tap: no external participants gives an info message; all already invited gives the
     * same message; otherwise uninvited participants are offered in a multi-select popup. While
     * the popup is open the activity window ignores touches.
     */
    private void setOnAdditionalExternalParticipantsListener() {
        final ImageView additionalExternalParticipants = (ImageView) findViewById(R.id.addProAssistExtParticipants);
        additionalExternalParticipants.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Contact> externalParticipants = ContactUtil.getExternalParticipants(_loss);
                if (externalParticipants.isEmpty()) {
                    // No external participants exist to receive invite. Hence, ignore users actions
                    displayError(R.string.information, getResources().getString(R.string.no_additional_participants));
                    return;
                }

                // Filter out the participants that have been invited already
                final List<Contact> externalParticipantsFromPreviousInvites = ContactUtil.getExternalParticipantsFromPreviousInvites(_loss, _proAssistInviteHandler.getPreviousInvites());
                final boolean hasAllExternalParticipantsReceivedInvite = hasAllExternalParticipantsReceivedInvite(externalParticipants, externalParticipantsFromPreviousInvites);
                if (hasAllExternalParticipantsReceivedInvite) {
                    // All external participants have already received invites. Hence, ignore users actions
                    displayError(R.string.information, getResources().getString(R.string.no_additional_participants));
                    return;
                }

                // The returned list is the same list with the already invited contacts removed in
                // place.
                externalParticipants = getExternalParticipantsToReceiveInvite(externalParticipants, externalParticipantsFromPreviousInvites);
                final String invite = getResources().getString(R.string.invite);
                final String cancel = getResources().getString(R.string.button_cancel);

                // If no processor is found for this context, an error is shown and the method
                // returns before the window is made untouchable, so the screen stays usable.
                IWorkflowProcessor workflowProcessor = WorkflowProcessorFactory.identifyProcessor(WorkflowContext.ExternalParticipantsInvite, ProAssistActivity.this);
                if (workflowProcessor == null) {
                    displayError(R.string.msg_error, getResources().getString(R.string.data_retrieval_error));
                    return;
                }
                final List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> visualWorkflowData = workflowProcessor.process(ContactUtil.ToString(externalParticipants));
                final MultiSelectListPopupBuilder multiSelectViewBuilder = new MultiSelectListPopupBuilder(ProAssistActivity.this, visualWorkflowData);

                multiSelectViewBuilder.setTitle(getResources().getString(R.string.add_external_participants))
                        .setPositiveButton(invite, true, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                multiSelectPositiveButtonHandler(multiSelectViewBuilder);
                            }
                        })
                        .setNegativeButton(cancel, true, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                multiSelectViewBuilder.dismiss();
                            }
                        })
                        .showPopup(v);

                // Registered after the popup is shown; on any dismissal, Invite or Cancel alike,
                // touches on the activity window are restored.
                multiSelectViewBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });

                // FLAG_NOT_TOUCHABLE makes the activity window ignore touches so only the popup
                // takes input until the dismiss listener clears it.
                getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            }
        });
    }

    /**
     * Marks every participant's guid false, flips it to true on a case-insensitive guid match with
     * any previous invitee, and returns true only when no false remains. For example, participants
     * A and B with previous invitee A give false because B is still unmarked; an empty participant
     * list gives true.
     */
    private boolean hasAllExternalParticipantsReceivedInvite(List<Contact> externalParticipants, List<Contact> previousInvitees) {
        KeyValuePair<String, Boolean> results = new KeyValuePair<String, Boolean>();
        for (Contact externalParticipant : externalParticipants) {
            results.put(externalParticipant.get_guid_tx(), false);
        }

        for (Contact externalParticipant : externalParticipants) {
            for (Contact previousInvitee : previousInvitees) {
                final String externalParticipantGuid = externalParticipant.get_guid_tx();
                if (externalParticipantGuid.equalsIgnoreCase(previousInvitee.get_guid_tx())) {
                    results.remove(externalParticipantGuid);
                    results.put(externalParticipantGuid, true);
                    break;
                }
            }
        }

        for (Boolean participantReceivedInvite : results.values()) {
            if (!participantReceivedInvite) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes matching contacts through the iterator so the list can be changed during the loop,
     * and returns the same list object; for example [A, B, C] with previous invitees [B] becomes
     * [A, C].
     */
    private List<Contact> getExternalParticipantsToReceiveInvite(List<Contact> externalParticipants, List<Contact> previousInvitees) {
        Iterator<Contact> iterator = externalParticipants.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            for(Contact previousInvitee : previousInvitees) {
                if (contact.get_guid_tx().equalsIgnoreCase(previousInvitee.get_guid_tx())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return externalParticipants;
    }

    /**
     * An empty selection shows an error and leaves the popup open. Each selected item is read for
     * its "GuidTx" and "PhoneNumber" attributes, and items missing either are skipped. A guid is
     * matched case-insensitively against all of the loss's contacts, and every match becomes a
     * recipient with the chosen phone number.
     */
    private void multiSelectPositiveButtonHandler(MultiSelectListPopupBuilder multiSelectPopupWinBuilder) {
        List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> selectedValues = multiSelectPopupWinBuilder.getSelectedItems();
        if (selectedValues.isEmpty()) {
            displayError(R.string.msg_error, getResources().getString(R.string.no_participant_selected));
            return;
        }
        final List<ProAssistInviteRecipient> selectedRecipients = new ArrayList<ProAssistInviteRecipient>();
        final List<Contact> allLossContacts = GenericDAO.getLossContacts(_loss.get_guid_tx(), ContactType.ALL);
        String guidTxIdentifier = "GuidTx";
        String phoneNumberIdentifier = "PhoneNumber";

        for (ContextualWorkflowWrapper<VisualRepresentationWorkflow> selectedValue : selectedValues) {
            List<VisualRepresentationWorkflow> value = selectedValue.getContextualWorkflowInfo();

            final String recipientGuidTx = extractInfo(value, guidTxIdentifier);
            final String phoneNumber = extractInfo(value, phoneNumberIdentifier);

            if (StringUtil.isEmpty(recipientGuidTx) || StringUtil.isEmpty(phoneNumber)) {
                continue;
            }

            for (Contact recipient : allLossContacts) {
                if (recipient.get_guid_tx().equalsIgnoreCase(recipientGuidTx)) {
                    selectedRecipients.add(new ProAssistInviteRecipient(recipient, phoneNumber));
                }
            }
        }

        // The popup is dismissed before the invites are sent, which also lifts the touch block
        // through the dismiss listener.
        multiSelectPopupWinBuilder.dismiss();
        onInviteesSelected(selectedRecipients);
    }

    /**
     * Returns the value of the first attribute whose key equals the tag ignoring case, or null
     * when none matches.
     */
    private String extractInfo(List<VisualRepresentationWorkflow> selectedRecipientAttributes, String tag) {
        for (VisualRepresentationWorkflow pair : selectedRecipientAttributes) {
            if (pair.getKey().equalsIgnoreCase(tag)) {
                return pair.getValue();
            }
        }
        return null;
    }

    private void populateCustomers() {
        for (ContactType cType : _contactsToDisplay) {
            ArrayList<Contact> customerContacts = GenericDAO.getContacts(_loss.get_guid_tx(), cType);
            // Stores true when the list is empty, which is what setCustomersVisibility reads as
            // "hide".
            _contactsInfoAvailabilityStatus.put(cType, customerContacts.isEmpty());

            if (customerContacts.isEmpty()) {
                continue;
            }

            // Only the first contact of each type gets a fragment; replace swaps out whatever that
            // container held.
            final LossContactProAssistInviteFragment fragment = new LossContactProAssistInviteFragment(this, customerContacts.get(0));
            final FragmentManager fragmentManager = getFragmentManager();
            // Any type other than PropertyOwner goes to the tenant container; with the two-type
            // array that means Tenant.
            final int defaultContainer = cType == ContactType.PropertyOwner ? R.id.proAssistOwnerInfo : R.id.proAssistTenantInfo;
            fragmentManager
                    .beginTransaction()
                    .replace(defaultContainer, fragment)
                    .commit();

            // Keyed by the type's description, which must not contain "ExternalParticipant" or the
            // duplicate check would treat it as an external entry.
            Pair<String, LossContactProAssistInviteFragment> pair = new Pair<String, LossContactProAssistInviteFragment>(cType.getDescription(), fragment);
            _lossContactProAssistInviteFragments.add(pair);
        }
    }

    /**
     * Hides the owner or tenant section for each type that populateCustomers recorded as having no
     * contacts; it relies on that map being filled for both types first.
     */
    private void setCustomersVisibility() {
        for (ContactType cType : _contactsToDisplay) {
            if (_contactsInfoAvailabilityStatus.get(cType)) {
                switch (cType) {
                    case Tenant:
                        findViewById(R.id.proAssistTenantInfo).setVisibility(View.GONE);
                        break;
                    case PropertyOwner:
                        findViewById(R.id.proAssistOwnerInfo).setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reverses the given list in place, then adds all new fragments in one transaction. A
     * participant is skipped if already shown or if it has no ProAssist phone numbers. Tags are
     * "ExternalParticipant1", "ExternalParticipant2" and so on, and the counter rises only for
     * fragments actually added.
     */
    private void buildExternalParticipantsDisplay(List<Contact> externalParticipants) {
        Collections.reverse(externalParticipants);

        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        final LinearLayout parentGroupView = (LinearLayout) findViewById(R.id.proAssistExtParticipants);
        int extParticipantCounter = 1;

        for (Contact externalParticipant : externalParticipants) {
            if (isExternalParticipantAlreadyDisplayed(externalParticipant)) {
                continue;
            }

            final ArrayList<Phone> phoneNumbers = GenericDAO.getPhoneForProAssist(externalParticipant.get_guid_tx());
            if (phoneNumbers.isEmpty()) {
                // Phone numbers are required for ProAssist. Hence, ignore this record
                continue;
            }

            // External fragments get the participant's phone list and are initialized before being
            // added to the shared container.
            final LossContactProAssistInviteFragment fragment = new LossContactProAssistInviteFragment(this, externalParticipant, phoneNumbers);
            fragment.initialize();

            final String fragmentTag = EXTERNAL_PARTICIPANT + extParticipantCounter;
            transaction.add(parentGroupView.getId(), fragment, fragmentTag);

            final Pair<String, LossContactProAssistInviteFragment> pair = new Pair<String, LossContactProAssistInviteFragment>(fragmentTag, fragment);
            _lossContactProAssistInviteFragments.add(pair);
            ++extParticipantCounter;
        }
        transaction.commit();
    }

    /**
     * Looks only at entries whose key carries the external prefix and compares contact guids
     * ignoring case, so a customer fragment for the same contact does not count as displayed.
     */
    private boolean isExternalParticipantAlreadyDisplayed(Contact externalParticipant) {
        final String externalParticipantGuidTx = externalParticipant.get_guid_tx();
        boolean isExternalParticipantAlreadyDisplayed = false;
        for (Pair<String, LossContactProAssistInviteFragment> extParticipantFragment : _lossContactProAssistInviteFragments) {
            if (!extParticipantFragment.first.contains(EXTERNAL_PARTICIPANT)) {
                continue;
            }

            final String fragmentAssociatedExternalParticipantGuid = extParticipantFragment.second.getContact().get_guid_tx();
            if (fragmentAssociatedExternalParticipantGuid.equalsIgnoreCase(externalParticipantGuidTx)) {
                isExternalParticipantAlreadyDisplayed = true;
                break;
            }
        }
        return isExternalParticipantAlreadyDisplayed;
    }
}

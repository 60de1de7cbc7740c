/*
 * Adapts a tree of Long-keyed nodes for several host activities, and switches its behaviour on the
 * runtime type of the activity passed to the constructor. `updateView` draws each row. On the
 * line-item screen, nodes that have line items get a green caption. The two custom-pricing screens
 * re-inflate the row with a "New Quote" button on level-0 nodes, and each wires that button to its
 * own flow. `handleItemClick` routes clicks. The category-select screens go to the base class
 * along with the previously clicked view. The line-item screen maps tree level to an id type. The
 * pricing screens parse a "~"-separated node id and open templates, totals or a change order.
 * Several static fields of `CustomPricingModi` are written here and shared with that activity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.LineItem;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.custompricing.PriceLists;
import com.fenrotix.mitigationphone.treeview.AbstractTreeViewAdapter;
import com.fenrotix.mitigationphone.treeview.NodeInfo;
import com.fenrotix.mitigationphone.treeview.TreeNodeInfo;
import com.fenrotix.mitigationphone.treeview.TreeStateManager;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;
import java.util.Set;

public class SimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {

	private int chkCount = -1;

	/**
	 * Overwritten on every updateView call, so these refer only to the most recently rendered row.
	 */
	TextView descriptionView;
	LinearLayout viewLayout;

	int ctr = 0;

	/**
	 * Set only by the five-argument constructor; the other constructor leaves it false.
	 */
	private boolean isDialog;

	/**
	 * Assigned only by the five-argument constructor; the rest of the code reads the manager
	 * through getManager().
	 */
	private TreeStateManager<Long> _manager = null;

	private Button btnQuote;
	 private Activity _act;
	public SimpleStandardAdapter(Activity activity,
			Set<Long> selectedIds,
			TreeStateManager<Long> treeStateManager, int numberOfLevels) {
		
		// The selected set is kept by reference, so the caller and the adapter share the same set.
		super(activity, treeStateManager, numberOfLevels);
		_act = activity;
		selected = selectedIds;
	}

	// returns the node caption, or an empty string if there is no node
	private String getDescription(long id) {
		// The caption comes from the node that the tree manager stores under this id.
		NodeInfo nodeInfo = (getManager().getNodeInfo(id).getNode());
		if (nodeInfo != null) {
			return nodeInfo.getCaption();
		}
		return "";
	}

	public SimpleStandardAdapter(Activity activity,
			Set<Long> selectedIds,
			TreeStateManager<Long> treeStateManager, int numberOfLevels, boolean isDialog) {
		
		super(activity, treeStateManager, numberOfLevels);
		_manager = treeStateManager;
		selected = selectedIds;
		this._act = activity;
		this.isDialog = isDialog;
	}
	
	@Override
	public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
		// Inflated without a parent, then filled in by updateView.
		final LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.demo_list_item, null);
		return updateView(viewLayout, treeNodeInfo);

	}

	@Override
	public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNodeInfo) {
		viewLayout = (LinearLayout) view;
		descriptionView = (TextView) viewLayout.findViewById(R.id.demo_list_item_description);
		final TextView levelView = (TextView) viewLayout.findViewById(R.id.demo_list_item_level);
		descriptionView.setText(getDescription(treeNodeInfo.getId()));

		// Only on the line-item screen: a caption turns green when the node has at least one line
		// item.
		if (_act instanceof LineItemsAreaSelectActivity) {
			ArrayList<LineItem> lineItems = GenericDAO.getLineItems(treeNodeInfo.getNode().getId());
			if (lineItems != null && lineItems.size() > 0) {
				descriptionView.setTextColor(Color.GREEN);
			}
		}
		if (_act instanceof CustomPricingModi) {
			// A fresh demo_list_item3 row replaces the passed view, so the text and colour set
			// above on the old view are not what gets returned.
			viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.demo_list_item3, null);
			descriptionView = (TextView) viewLayout.findViewById(R.id.demo_list_item_description);
			btnQuote = (Button) viewLayout.findViewById(R.id.buttonQuote);
			btnQuote.setText(Html.fromHtml("<b><u><com.fenrotix.font color='blue'>New Quote</com.fenrotix.font></u></b>"));
			// Level 0 rows are categories and show the quote button; deeper rows are bold and
			// underlined and hide it.
			if (treeNodeInfo.getLevel() == 0) {
				String willSource = "<B>" + getDescription(treeNodeInfo.getId()) + "</b>";
				descriptionView.setText(Html.fromHtml(willSource));
				btnQuote.setVisibility(View.VISIBLE);
				ArrayList<WoAuthType> lst = GenericDAO.getMappedTemplateNames(treeNodeInfo
						.getNode().getId());
				// Only the first mapped template is checked; the button is hidden when a new quote
				// already exists for the node and that template's guid, and it stays visible when
				// no template is mapped.
				if (lst != null && lst.size() >= 1) {
					WoAuthType prWrkAuthStruct = lst.get(0);
					boolean newQuoteExist = GenericDAO.hasNewQuote(
							treeNodeInfo.getNode().getId(),
							prWrkAuthStruct.get_guid_tx());
					if (newQuoteExist) {
						btnQuote.setVisibility(View.GONE);
					} else {
						btnQuote.setVisibility(View.VISIBLE);
					}
				}
			} else {
				String willSource = "<B><u>" + getDescription(treeNodeInfo.getId()) + "</u></b>";
				descriptionView.setText(Html.fromHtml(willSource));
				btnQuote.setVisibility(View.GONE);
			}
			// The click marks a change order, stores the category id and name in
			// CustomPricingModi's statics, and dismisses and clears its dialog, so
			// workFlowTaskDialog must be non-null here. It then either reopens an existing quote
			// in layout 0 or offers the available price lists.
			btnQuote.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					final CustomPricingModi actvity = (CustomPricingModi)_act;
					final String categoryId = treeNodeInfo.getNode().getId();
					actvity._isChangeOrder = true;
					CustomPricingModi.SetSelectedCategoryId(categoryId);
					CustomPricingModi._selectedCategoryName = getDescription(treeNodeInfo.getId());
					actvity.workFlowTaskDialog.dismiss();
					actvity.workFlowTaskDialog = null;
					boolean exist = GenericDAO.hasQuote(categoryId);
					if (exist) {
						actvity.setpriceListName();
						actvity.switchToRespectiveLayout(0);
					} else {
						ArrayList<PriceLists> lst = GenericDAO
								.getCustomAvailablePriceLists("");
						if (lst != null) {
							actvity.setNewPriceList((Button) view, lst);
						}
					}
				}
			});

		}

		// Same row layout as the CustomPricingModi case, but the link is orange, deeper rows are
		// forced to black, and the button leaves this screen for area selection.
		if (_act instanceof CustomPricingActivity) {
			viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.demo_list_item3, null);
			descriptionView = (TextView) viewLayout.findViewById(R.id.demo_list_item_description);
			btnQuote = (Button) viewLayout.findViewById(R.id.buttonQuote);
			btnQuote.setText(Html.fromHtml("<b><u><com.fenrotix.font color='orange'>New Quote</com.fenrotix.font></u></b>"));
			if (treeNodeInfo.getLevel() == 0) {
				final String willSource = "<B>" + getDescription(treeNodeInfo.getId()) + "</b>";
				descriptionView.setText(Html.fromHtml(willSource));
				btnQuote.setVisibility(View.VISIBLE);
				ArrayList<WoAuthType> lst = GenericDAO.getMappedTemplateNames(treeNodeInfo.getNode().getId());
				if (lst != null && lst.size() >= 1) {
					WoAuthType prWrkAuthStruct = lst.get(0);
					boolean newQuoteExist = GenericDAO.hasNewQuote(treeNodeInfo.getNode().getId(),prWrkAuthStruct.get_guid_tx());
					if (newQuoteExist) {
						btnQuote.setVisibility(View.GONE);
					} else {
						btnQuote.setVisibility(View.VISIBLE);
					}
				}
			} else {
				descriptionView.setTextColor(Color.BLACK);
				final String willSource = "<B><u>" + getDescription(treeNodeInfo.getId()) + "</u></b>";
				descriptionView.setText(Html.fromHtml(willSource));
				btnQuote.setVisibility(View.GONE);
			}

			// Button quote Lst
			btnQuote.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View view) {
					final String categoryId = treeNodeInfo.getNode().getId();
					final String categoryDesc = getDescription(treeNodeInfo.getId());
					final boolean qtExist = GenericDAO.hasQuote(categoryId);
					// The extras pass the category, mark a change order and say whether a quote
					// exists; finish closes the current screen.
					Intent pricingIntent = new Intent(_act,
							CustomPricingAreaSelectActivity.class);
					pricingIntent.putExtra("CATEGORYID", categoryId);
					pricingIntent.putExtra("CATEGORYDESC", categoryDesc);
					pricingIntent.putExtra("CHANGEORDER", true);
					pricingIntent.putExtra("HASQUOTE", qtExist);
					_act.startActivity(pricingIntent);
					_act.finish();
				}

			});
		}
		return viewLayout;
	}
	

	@Override
	public void handleItemClick(View view, Object id) {
		final ViewGroup vg = (ViewGroup) view;

		final Long longId = (Long) id;
		// The click id is the Long tree id used to look up the node's level and string id.
		TreeNodeInfo<Long> nodeInfo = getManager().getNodeInfo(longId);
		// This check stands apart from the else-if chain below; both category screens pass the
		// previous view to the base handler and then record the current one for the next click.
		if (_act instanceof PicCategorySelectActivity) { // only for the picture
															// category select page
			super.handleItemClick(view, id, _prevViewGroup);
			this._prevViewGroup = view;
		}
		
		if (_act  instanceof EquipmetCategorySelectActivity) {
			super.handleItemClick(view, id, _prevViewGroup);
			this._prevViewGroup = view;

		} else if (_act  instanceof LineItemsAreaSelectActivity) {
			LineItemsAreaSelectActivity actvity = (LineItemsAreaSelectActivity) _act;
			// Example: a click on a level-2 node calls switchToNextActivity with its id and
			// "DRYAREA".
			String clsCatLvlId = "LOSS";
			// Tree level maps to the id type: 0 is LOSS, 1 is DRYLEVEL, and any deeper level is
			// DRYAREA, as LineItemsAreaSelectActivity names them.
			if (nodeInfo.getLevel() == 0) {
				clsCatLvlId = "LOSS";
			} else if (nodeInfo.getLevel() == 1) {
				clsCatLvlId = "DRYLEVEL";
			} else {
				clsCatLvlId = "DRYAREA";
			}
			actvity.switchToNextActivity(nodeInfo.getNode().getId(),
					clsCatLvlId);
		} else if (_act  instanceof CustomPricingModi) {
			final String authIdentifier;
			String selectedTemplateId = "";
			// Only level-1 nodes react. Their id is authId~version~template, so "A1~3~T9" gives
			// authId A1, version 3 and template T9. A missing third part is caught, and the
			// template then stays empty.
			if (nodeInfo.getNode().getLevel() == 1) {
				authIdentifier = nodeInfo.getNode().getId();
				String str[] = authIdentifier.split("~");
				String authId = str[0];
				try {
					selectedTemplateId = str[2];
				} catch (Exception e) {
				}
				final boolean flag = GenericDAO.isWorkAuthorizationSelected(authId);
				// For a selected authorization, the version is parsed here (a missing second part
				// throws) and the template list is shown; otherwise a change order opens for the
				// authId's price reference.
				if (flag) {
					final int versionNum = Integer.parseInt(str[1]);
					CustomPricingModi.SetSelectedCategoryId(selectedTemplateId);
					CustomPricingModi._selectedCategoryName = getDescription(nodeInfo.getId());
					final CustomPricingModi actvity = (CustomPricingModi) _act;
					actvity._isChangeOrder = false;
					CustomPricingModi.storeVersionNum = versionNum;
					actvity.showTemplates();
				} else {
					CustomPricingModi.SetSelectedCategoryId(authId);
					CustomPricingModi._selectedCategoryName = GenericDAO.getPrRefName(authId);
					final CustomPricingModi actvity = (CustomPricingModi) _act;
					actvity._isChangeOrder = true;
					actvity.setpriceListName();
					actvity.workFlowTaskDialog.dismiss();
					actvity.workFlowTaskDialog = null;
					actvity.switchToRespectiveLayout(0);
				}
			}
		} else if (_act  instanceof CustomPricingActivity) {
			String authIdentifier = "";
			String selectedTemplateId = "";
			if (nodeInfo.getNode().getLevel() == 1) {
				authIdentifier = nodeInfo.getNode().getId();
				String str[] = authIdentifier.split("~");
				String authId = str[0];
				// Parsed before the branch, so this screen needs at least two "~" parts; with
				// exactly two, as in "A1~2", the template falls back to authId A1.
				final int versionNum = Integer.parseInt(str[1]);
				try {
					if (str.length == 3)
						selectedTemplateId = str[2];
					else
						selectedTemplateId = authId;
				} catch (Exception e) {
				}
				final boolean flag = GenericDAO.isWorkAuthorizationSelected(authId);
				if (flag) {
					ArrayList<WoAuthType> lst = GenericDAO.getMappedTemplateNames(selectedTemplateId);
					// The totals page opens only when the template has a mapping; otherwise the
					// click does nothing.
					if (lst != null && lst.size() > 0) {
						Intent pricingIntent = new Intent(_act,
								CustomPricingTotalsPage.class);
						pricingIntent.putExtra("WOID", lst.get(0).get_guid_tx());
						pricingIntent.putExtra("TEMPLATEID",
								selectedTemplateId);
						pricingIntent.putExtra("STOREVERSION",
								versionNum);
						pricingIntent.putExtra("CHANGEORDER",
								false);
						_act.startActivity(pricingIntent);
						_act.finish();
					}
				} else {
					// For an unselected authorization, area selection opens as a change order with
					// HASQUOTE always true.
					Intent pricingIntent = new Intent(_act,
							CustomPricingAreaSelectActivity.class);
					pricingIntent
							.putExtra("CATEGORYID",
									selectedTemplateId);
					pricingIntent
							.putExtra("CATEGORYDESC",
									getDescription(nodeInfo.getId()));
					pricingIntent.putExtra("CHANGEORDER",
							true);
					pricingIntent.putExtra("HASQUOTE", true);
					pricingIntent
							.putExtra("STOREVERSION",
									versionNum);
					_act.startActivity(pricingIntent);
					_act.finish();
				}
			}
		}
	}

	public Drawable getBackgroundDrawable(TreeNodeInfo<Long> treeNodeInfo,
			long selectedId) {
		// Every row gets a plain white background, whatever the selected id is.
		return new ColorDrawable(Color.WHITE);

	}

	@Override
	public long getItemId(int position) {
		// The list position is mapped to the tree id by the base class, so item ids are tree ids.
		return getTreeId(position);
	}

	/**
	 * The last clicked row on the category-select screens, handed to the base class on the next
	 * click.
	 */
	private View _prevViewGroup;
	private final Set<Long> selected;

}

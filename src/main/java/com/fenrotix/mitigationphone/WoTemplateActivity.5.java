package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.PrimaryAccountTeams;
import com.fenrotix.mitigationphone.beans.PropertyDetails;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;

/**
 * Shows a work authorization template for the current loss in a WebView, with its placeholders
 * filled. Each placeholder appears in two spellings, "££Name££" and
 * "&pound;&pound;Name&pound;&pound;", and both are replaced.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener{

	private String _originalHtml;
	private String _pricingTemplateId;

	int visibilityCode = 0;

	private String _woAuthid;
	private String _html;

	public WebView _wView;

	private void loadDefaultTemplateData(String loss_id) {

		_wView= (WebView) this.findViewById(R.id.psywebview);
		
		WoAuthType wt=GenericDAO.getWoAuthTemplate(loss_id);
		String templateHtml=wt.get_wo_template_descr();
		String javaScript=wt.get_woTemplateScript();

		// Without a template the WebView is not loaded, and _html keeps its old value.
		if(StringUtil.isEmpty(templateHtml)){
			Utils.showToast(this, "Template description not found", Toast.LENGTH_LONG);		
			return;
		}
		else{

			try{
				// If decoding fails, the stored text is used as is.
				templateHtml=EntityDecoder.hexaCharToHtml(templateHtml);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		

		_pricingTemplateId = GenericDAO.isCustomPricingTemplate(loss_id);

		String custom_pricing_id = "";
		int woAuth_type_Id = GenericDAO.getStoreCount(loss_id);

		if (!StringUtil.isEmpty(_pricingTemplateId)) {

			boolean woAuthStatus = GenericDAO.isWorkAuthorizationCompleted(loss_id);
			if (woAuthStatus) {
				custom_pricing_id="1";
				// Once the work authorization is completed, the saved HTML replaces the template.
				// "%26" is the URL-encoded "&", so "%26gt;" becomes ">". This path also turns
				// "&pound;" into "£", so entity-spelled placeholders become the literal ones.
				templateHtml = GenericDAO.getStoreDataForCpricing(loss_id,Utils.getKeyValue("LOSS_ID_KEY"),custom_pricing_id,woAuth_type_Id) .replace("%26gt;", ">").replace("%26lt;", "<").replace("%26amp;", "&").replace("%26quot;", "\"").replace("%26pound;","£").replace("&pound;", "£");
			}

		} else {
			boolean woAuthStatus = GenericDAO.isWorkAuthorizationCompleted(loss_id);
			if (woAuthStatus) {
				custom_pricing_id="1";
				// Unlike the custom pricing path, saved versioned HTML keeps "&pound;" and has
				// every "display: none;" removed so hidden parts show. Its dynamic properties are
				// then filled, and a failure there leaves them unfilled.
				templateHtml = GenericDAO.getTemplateStoreDataByVersion(loss_id, Utils.getKeyValue("LOSS_ID_KEY"), custom_pricing_id, woAuth_type_Id).replace("%26gt;", ">").replace("%26lt;", "<").replace("%26amp;", "&").replace("%26quot;", "\"").replace("%26pound;","£").replaceAll("display: none;","");
				
				try {
					 templateHtml=WorkAuthUtils.replaceDynamicProperties(templateHtml);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// Dynamic rows are added only when visibilityCode is 1 and the authorization for _woAuthid
		// is not completed.
		if(visibilityCode==1 && !GenericDAO.isWorkAuthorizationCompleted(_woAuthid))
			templateHtml = appendDynamicRows(templateHtml);
		
		// This runs after the saved data and dynamic rows are in place. It drops encoded line
		// feeds and decodes non-breaking spaces and "+".
		templateHtml = templateHtml.replace("%26#xA;", "").replace("%26nbsp;", " ").replace("%2B", "+");
		
		if(!StringUtil.isEmpty(javaScript))
		{
			javaScript=EntityDecoder.hexaCharToHtml(javaScript);
			// Script text that already holds a <script> tag, in any case, is used as is. Bare code
			// is wrapped in a script element.
			if(javaScript.toLowerCase().indexOf("<script>")<0)
			{
				javaScript="<Script language=\"javascript\">"+javaScript;
				javaScript=javaScript+"</Script>";
			}
			
			// The script goes in front of the first plain <HEAD> tag, matched in any case. A
			// template with no such tag, for example one whose head tag has attributes, gets no
			// script.
			int insertIndex=templateHtml.toUpperCase().indexOf("<HEAD>");
			if(insertIndex>=0)
				templateHtml=templateHtml.substring(0,insertIndex)+javaScript+templateHtml.substring(insertIndex);
		}

		
				// The loss is read by LOSS_ID_KEY, not by loss_id.
				Loss theLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
				String fDate = htmlText(WorkAuthUtils.reformatDate(theLoss.get_loss_dt()));
				templateHtml = replace(templateHtml, "££Loss#££", htmlText(theLoss.get_loss_nm()));
				
				templateHtml = replace(templateHtml, "&pound;&pound;Loss#&pound;&pound;",htmlText(theLoss.get_loss_nm()));
				templateHtml = replace(templateHtml, "££Claim Number££",htmlText(theLoss.getLossClaimNb()));
				templateHtml = replace(templateHtml, "&pound;&pound;Claim Number&pound;&pound;", htmlText(theLoss.getLossClaimNb()));
				
				templateHtml = replace(templateHtml, "&pound;&pound;Loss Date&pound;&pound;",fDate);
				templateHtml = replace(templateHtml, "££Loss Date££", fDate);
				String lossTypeVal = htmlText(theLoss.get_claimtype());
				templateHtml = replace(templateHtml, "&pound;&pound;Loss Type&pound;&pound;", nullIf(lossTypeVal));
				templateHtml = replace(templateHtml, "££Loss Type££;", nullIf(lossTypeVal));

				String lossDateVal =fDate;
				templateHtml = replace(templateHtml, "££Loss Date££", nullIf(lossDateVal));
				String assignTypeVal = htmlText(theLoss.get_assigntype());

				templateHtml = replace(templateHtml, "££Assign Type££",nullIf(assignTypeVal));
				templateHtml = replace(templateHtml, "&pound;&pound;Assign Type&pound;&pound;",nullIf(assignTypeVal));
			

				String cntryNm = htmlText(theLoss.get_address_country_nm());

				templateHtml = replace(templateHtml, "££Owner Country££",nullIf(cntryNm));
				templateHtml = replace(templateHtml, "&pound;&pound;Owner Country&pound;&pound;",nullIf(cntryNm));

				// ---- SET ADJUSTER_NM ----
				String adjusterNm = "";

				// The adjuster name placeholders are always cleared to an empty string.
				templateHtml = replace(templateHtml, "££Adjuster Name££",adjusterNm);
				templateHtml = replace(templateHtml,"&pound;&pound;Adjuster Name&pound;&pound;",adjusterNm);

				// ---- SET FRANCHISEID ----
				String franchiseId = htmlText(theLoss.get_franid());

				templateHtml = replace(templateHtml, "££FranId££",franchiseId);
				templateHtml = replace(templateHtml,"&pound;&pound;FranId&pound;&pound;",franchiseId);
				
				//----SET PAC----
				String pac = htmlText(theLoss.get_pri_acct_cd());

				templateHtml = replace(templateHtml, "££PAC££",pac);
				templateHtml = replace(templateHtml,"&pound;&pound;PAC&pound;&pound;",pac);

				// get Custom Pricing List
				if (!StringUtil.isEmpty(_pricingTemplateId)) {
					String cPricing = getSavedPriceList();
					templateHtml = replace(templateHtml,"&pound;&pound;Custom Pricing&pound;&pound;", cPricing);
					templateHtml = replace(templateHtml,"££Custom Pricing££", cPricing);
				}

				// set current user
				templateHtml = replace(templateHtml, "££USER££",htmlText(SupervisorInfo.supervisor_id));
				templateHtml = replace(templateHtml, "&pound;&pound;USER&pound;&pound;",htmlText(SupervisorInfo.supervisor_id));

				templateHtml = fillFranchiseInfo(templateHtml);
				templateHtml = setOwnerAddressInfo(templateHtml);
				templateHtml = setOwnerPhone(templateHtml);
				templateHtml = fillInsuranceCompanyInfo(templateHtml);


				try{
					 templateHtml=replaceDynamicProperties(templateHtml);
				}catch(Throwable t){
					t.printStackTrace();
				}
			
			
				
				// Key maps are applied only while the authorization is not completed. Completed
				// saved HTML is shown as stored.
				if(!GenericDAO.isWorkAuthorizationCompleted(_woAuthid)){
					templateHtml=replaceKeyMaps(templateHtml);
				}
				
		// Both fields start out holding the same final HTML.
		_html = templateHtml;
		_originalHtml = templateHtml;

		

		_wView.clearCache(true);
		_wView.clearHistory();
		// loadDataWithBaseURL, unlike loadData, takes the data without percent-encoding, so a '#'
		// or '%' left in the template is rendered as is.
		_wView.loadDataWithBaseURL("fake://why/o/why/is/this/needed",	templateHtml, "text/html", "utf-8", "");


	}

	
	// Builds the stored dynamic rows (text boxes and check boxes) and inserts them before the end of TBODY_TAB1
	private String appendDynamicRows(String html)
	{
		Loss loss_obj = null;

		SQLiteDatabase db = null;
		DBHelper dbHelper = null;
		StringBuilder sb = null;
		String rtnValue=html;

		Cursor cursor = null;

		loss_obj = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		String loss_guid = loss_obj.get_guid_tx();

		StringBuilder htmlSb = new StringBuilder(html);

		// The body is found by an upper-cased search for this exact text, so the id must use
		// double quotes and a single space. Rows go before the first </TBODY> after it. If the
		// body is absent, the search starts at 0 and takes the first </TBODY> anywhere.
		String tbName = "<TBODY ID=\"TBODY_TAB1\"";
		String uppercaseHtml=html.toUpperCase();
		String tableEnd = "</TBODY>";
		int tableStart = uppercaseHtml.indexOf(tbName);
		int loc=uppercaseHtml.indexOf(tableEnd,tableStart);  
		

		String  woAuthid=_woAuthid;
		String[] param=new String[]{woAuthid,loss_obj.get_loss_nm()};
		try {

			sb=new StringBuilder();
			dbHelper=DBInitializer.getDbHelper();
			db=dbHelper.getWritableDatabase();

			 // Rows are the ROW keys for this template and job number, in creation order. A key
			 // counts as active when ACTIVE is null, '1' or 'true' in any case. Every query here
			 // uses the same test.
			 cursor=db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
					 												" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE)='ROW' "+
					 												" AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') " +
					 												"ORDER BY CREATION_DT",param);

			while(cursor.moveToNext())
			{
				String rowVal=cursor.getString(0);
				sb.append("<tr id=\""+rowVal+"\">");

				// The columns of a row have a KEYTYPE starting with COL and a KEYCODE starting
				// with the upper-cased row key plus "_COL".
				String[] pm=new String[]{woAuthid,loss_obj.get_loss_nm(),"COL%",rowVal.toUpperCase()+"_COL%"};
				Cursor ccursor=null;
				// Failures in a row or cell are swallowed, and the markup built so far stays in
				// sb.
				try{
					ccursor=db.rawQuery("SELECT KEYCODE,KEYTYPE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
								" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE) like ? "+
								" AND UPPER(KEYCODE) LIKE ? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",pm
								);

					while(ccursor.moveToNext())
					{
						String colVal=ccursor.getString(0);
						String colType=ccursor.getString(1);
						sb.append("<td id=\""+colVal+"\">");

						// A TB key named <column>_CNTL makes the cell a text box. Otherwise the
						// cell holds a check box.
						String[] cntl_tb_params=new String[]{woAuthid,loss_obj.get_loss_nm(),colVal.toUpperCase()+"_CNTL"};
						Cursor txtCursor=null;
						try{
							txtCursor=db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
													" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE)='TB' AND UPPER(KEYCODE) = ? "+
													" AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",cntl_tb_params
													);

							if(txtCursor.moveToNext()){
								sb.append("<input type=\"text\" id=\"" + txtCursor.getString(0).toUpperCase() +"\">");
								sb.append("</td>");

							}
							else
							{
								// Check box state is keyed by the loss guid, not the job number.
								// "1" or "TRUE" in any case means checked.
								String[] chk_param=new String[]{woAuthid,loss_guid,colVal.toUpperCase()+"_CNTL"};
								Cursor chkCursor=null;
								try{
									chkCursor=db.rawQuery("SELECT CHECKBOX_ID,CHECKED FROM WATemplateCheckBoxDetail WHERE "+
													  " TEMPLATE_ID=? AND PARENT_ID=? "+
													  " AND UPPER(CHECKBOX_ID) = ? "+
													  " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",chk_param
													  );

									if(chkCursor.moveToNext())
									{
										String chked=chkCursor.getString(1);
										if("1".equalsIgnoreCase(chked) || "TRUE".equalsIgnoreCase(chked))
											sb.append("<input checked type=\"checkbox\" id=\"" + chkCursor.getString(0).toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										else
											sb.append("<input type=\"checkbox\" id=\"" + chkCursor.getString(0).toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										sb.append("</td>");

									}
									else
									{
										// With no saved state the box is unchecked and gets the id
										// <COLUMN>_CNTL.
										sb.append("<input type=\"checkbox\" id=\"" + (colVal+"_cntl").toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										sb.append("</td>");
									}
								}
								catch(Throwable t)
								{

								}
								finally{
									GenericDAO.closeCursor(chkCursor);
								}
							}
						}
						catch(Throwable t)
						{

						}
						finally{
							GenericDAO.closeCursor(txtCursor);
						}
					}
					sb.append("</tr>");
				}
				catch(Throwable t)
				{

				}
				finally{
					GenericDAO.closeCursor(ccursor);
				}
			}

			// All rows are inserted in one step. With no </TBODY> at all, loc is -1, insert
			// throws, and the catch below returns the html unchanged.
			htmlSb.insert(loc, sb.toString());
			rtnValue=htmlSb.toString();
		}
		catch(Throwable e)
		{

		}
		finally{
			
			GenericDAO.closeCursor(cursor);
		}

		return rtnValue;

	}

	
	/**
	 * This fills every stored property in both placeholder spellings. Values go in without HTML
	 * encoding. A null or empty list returns the html unchanged.
	 */
	private String replaceDynamicProperties(String html)
	{
		ArrayList<PropertyDetails> propertyList=GenericDAO.getPropertyDetails();
		
		if(propertyList==null || propertyList.size()==0)
			return html;
		
		for(PropertyDetails obj:propertyList)
		{
			html=replace(html,String.format("££%s££", obj.getName()),obj.getValue());
			html=replace(html,String.format("&pound;&pound;%s&pound;&pound;",obj.getName()),obj.getValue());
		}
		
		return html;
	}
	
	private String getSavedPriceList() {
	
		return StringUtil.getSavedPriceList(_pricingTemplateId, false);
	}

	/**
	 * Null stays null. Anything else has <, >, &, ' and " escaped.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Everything runs in one try, so an exception returns the html with only the replacements made
	 * before it.
	 */
	private String fillFranchiseInfo(String html) {
		try {
			PrimaryAccountTeams primaryAcct = null;
			primaryAcct = GenericDAO.getPrimaryAccount();
			
		 	// This placeholder uses || delimiters and has a single spelling.
		 	html = replace(html, "||CREWLEADER||",htmlText(SupervisorInfo.supervisor_name));
		 	
			
			html = replace(html, "&pound;&pound;Franchise Licence No&pound;&pound;",  htmlText(nullIf(primaryAcct.get_pri_franchise_licence_no())));
			html = replace(html, "££Franchise Licence No££",  htmlText(nullIf(primaryAcct.get_pri_franchise_licence_no())));
			
			html = replace(html, "&pound;&pound;Franchise Website&pound;&pound;",  htmlText(nullIf(primaryAcct.get_website())));
			html = replace(html, "££Franchise Website££",  htmlText(nullIf(primaryAcct.get_website())));

			if (primaryAcct != null) {

				html = replace(html, "&pound;&pound;Franchise Name&pound;&pound;", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				html = replace(html, "££Franchise Name££", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				// The name with a run of spaces is also matched literally.
				html = replace(html, "&pound;&pound;Franchise                         Name&pound;&pound;", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				html = replace(html, "££Franchise                         Name££", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				ArrayList<Address> frAddressList = null;
				Contact frContact = GenericDAO.getFranchiseInfo(primaryAcct.get_guid_tx());

				if (frContact != null) {

					html = replace(html, "&pound;&pound;Franchise Email&pound;&pound;", htmlText(nullIf(frContact.get_contact_email_tx())));
					html = replace(html, "££Franchise Email££", htmlText(nullIf(frContact.get_contact_email_tx())));

					frAddressList = GenericDAO.getAddress(frContact.get_guid_tx());
				}

				if (frAddressList != null && frAddressList.size() > 0) {
					Address address = frAddressList.get(0);

					// Street and city are joined with a comma and encoded together.
					html = replace(html,
							"&pound;&pound;Franchise Address&pound;&pound;", htmlText(nullIf(address.get_address_tx())+ ","+ address.get_address_city_nm()));
					html = replace(html,
							"££Franchise Address££", htmlText(nullIf(address.get_address_tx())+ ","+ address.get_address_city_nm()));

					html = replace(html,
							"&pound;&pound;Franchise City&pound;&pound;",htmlText(nullIf(address.get_address_city_nm())));
					html = replace(html,
							"££Franchise City££", htmlText(nullIf(address.get_address_city_nm())));

					html = replace(html,
							"&pound;&pound;Franchise State&pound;&pound;",htmlText(nullIf(address.get_address_state_nm())));
					html = replace(html,
							"££Franchise State££", htmlText(nullIf(address.get_address_state_nm())));

					html = replace(html,
							"&pound;&pound;Franchise Zipcode&pound;&pound;",htmlText(nullIf(address.get_address_zip_cd())));
					html = replace(html,
							"££Franchise Zipcode££", htmlText(nullIf(address.get_address_zip_cd())));
				}

				Phone frPhone = GenericDAO.getFranchisePhone(frContact.get_guid_tx());

				if (frPhone != null) {
					html = replace(html, "&pound;&pound;Franchise Phone&pound;&pound;",htmlText(nullIf(frPhone.get_phone_nb())));
					html = replace(html, "££Franchise Phone££",htmlText(nullIf(frPhone.get_phone_nb())));
				}

				else{

					// A missing phone clears its placeholders, and a missing fax is handled the
					// same way below.
					html=replace(html, "&pound;&pound;Franchise Phone&pound;&pound;","");
					html=replace(html, "££Franchise Phone££","");
				}

				Phone faxPhone = GenericDAO.getFranchiseFax(frContact.get_guid_tx());
				if (faxPhone != null) {
					html = replace(html, "&pound;&pound;Franchise Fax&pound;&pound;", htmlText(nullIf(faxPhone.get_phone_nb())));
					html = replace(html, "££Franchise Fax££", htmlText(nullIf(faxPhone.get_phone_nb())));

				}
				else{
					html=replace(html,"&pound;&pound;Franchise Fax&pound;&pound;","");
					html=replace(html, "££Franchise Fax££","");
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * This reads the loss again by LOSS_ID_KEY. The owner's email comes from the same address
	 * record as the street.
	 */
	private String setOwnerAddressInfo(String html) {

		Loss theLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");

		html = replace(html, "&pound;&pound;Owner Name&pound;&pound;", htmlText(nullIf(theLoss.getContactName())));
		html = replace(html, "££Owner Name££", htmlText(nullIf(theLoss.getContactName())));
		Address leadAddress = GenericDAO.getWoTemplateAddress(theLoss);

		html = replace(html,"&pound;&pound;Owner Address&pound;&pound;",	htmlText(nullIf(leadAddress.get_address_tx())));
		html = replace(html,"&pound;&pound;Owner City&pound;&pound;", htmlText(nullIf(leadAddress.get_address_city_nm())));
		html = replace(html,"&pound;&pound;Owner State&pound;&pound;", htmlText(nullIf(leadAddress.get_address_state_nm())));
		html = replace(html,"&pound;&pound;Owner Zipcode&pound;&pound;", htmlText(nullIf(leadAddress.get_address_zip_cd())));
		html = replace(html,"££Owner Address££",htmlText(nullIf(leadAddress.get_address_tx())) );
		html = replace(html,"££Owner City££",htmlText(nullIf(leadAddress.get_address_city_nm())));
		html = replace(html,"££Owner State££", htmlText(nullIf(leadAddress.get_address_state_nm())));
		html = replace(html,"££Owner Zipcode££",htmlText(nullIf(leadAddress.get_address_zip_cd())));

		String emailKey = leadAddress.get_emailAddr();
		html = replace(html, "££Owner Email££", htmlText(nullIf(emailKey)));
		html = replace(html, "&pound;&pound;Owner Email&pound;&pound;", htmlText(nullIf(emailKey)));

		return html;
	}
	
}

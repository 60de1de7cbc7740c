package com.fenrotix.mitigationphone.util.string;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtil extends DefaultHandler {

    // Builds an "INSERT OR REPLACE" SQL statement for the given table from the XML attributes,
    // converting values, adding missing columns and checking the local dirty flag. Returns an
    // empty string when the local row is dirty and must not be overwritten.
    private String processAttributes(String tableName, Attributes attribs) {
        String val = "";
        StringBuilder strBuff = new StringBuilder();
        StringBuilder strBuffValues = new StringBuilder();
        strBuff.append("INSERT OR REPLACE INTO " + tableName + "(");
        strBuffValues.append("'");
        int animals = attribs.getLength();
        String attName = "";
        String projectId = "";
        String levelId = "";
        String parentId = "";
        String propertyName="";
        String dryunique = "";
        String guid = "";
        String dbid = "";
        String createDt = "";
        String templateId = "";
        String jobNo = "";
        String timestamp = "";
        String updateDt="";
        String logDetTs="";
        String waTemplateDetId="";
        for (int i = 0; i < animals; i++) {
            val = StringUtil.toString(attribs.getValue(i));
            val = val.replace("%26quot;", "\""); //(Double quotes)
            attName = attribs.getLocalName(i);
            if ("CREATION_DT".equalsIgnoreCase(attName)) {
                val = convertToDate(val);
                createDt = val.replace("'", "\"");
            } else if ("ID".equalsIgnoreCase(attName)) {
                dbid = val;
            }else if("WA_TEMPLATE_DET_ID".equalsIgnoreCase(attName)){
            	waTemplateDetId = val;
            }
            
            else if ("JOBNO".equalsIgnoreCase(attName)) {
            	if("WORKAUTHORIZATION_TEMPLATE_DETAILS".equalsIgnoreCase(tableName)){
            		jobNo = val;
            	}
            }
            
            else if ("WA_TEMPLATE_ID".equalsIgnoreCase(attName)) {
                templateId = val;
            } else if (
                    ("STATUS_CD".equalsIgnoreCase(attName))) {
                if ("ACTION_ITEM_STATUS".equalsIgnoreCase(tableName) && "C".equalsIgnoreCase(val)) {
                    val = "V";
                }
            } else if ("UPDATE_DT".equalsIgnoreCase(attName)) {
                val = convertToDate(val);
                updateDt = val.replace("'", "\"");
            } else if ("LOG_DET_TS".equalsIgnoreCase(attName)) {
            	if(StringUtil.isEmpty(val)){
            		val = createDt;
            	}
            		val = convertToDate(val);
            		logDetTs = DateUtil.formatTo24Hours(DateUtil.convertToDate(val));
			}
            			else if("TIMESTAMP".equalsIgnoreCase(attName)){
            				if(StringUtil.isEmpty(val)){
                        		val = createDt;
                        	}
            				val = convertToDate(val);
            				timestamp = DateUtil.formatTo24Hours(DateUtil.convertToDate(val));
            				}
           
            else if ("Tag1".equalsIgnoreCase(attName)) {
            	if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "ItemId";
            	}
            }
           
            else if ("Tag1Type".equalsIgnoreCase(attName)) {
            	if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "ItemType";
            	}
			}  else if ("Tag2".equalsIgnoreCase(attName)) {
				if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "TRIPID";
            	}
			}  else if ("PROPERTYNAME".equalsIgnoreCase(attName)) {
				if("FloorObjectProperties".equalsIgnoreCase(tableName)){
					val = StringUtil.toString(val);
					if("AirmoverType".equalsIgnoreCase(val))
						val = "AirMoverType";
				}
			}
            
            if ((("PROJECTPICTURETAGS").equalsIgnoreCase(tableName))) {
            	if ("ProgramId".equalsIgnoreCase(attName)) {
                    attName = "PROGRAMGUID";
                }
            } else if ("EmailId".equalsIgnoreCase(attName)) {
                if ("WorkAuthSignRequestLog".equalsIgnoreCase(tableName)) {
                    val = StringUtil.getEncodedData(val);
                }
            } else if ((("PROPERTYVALUE").equalsIgnoreCase(attName))) {
            	
            	if((("FloorObjectProperties").equalsIgnoreCase(tableName))){
					val = StringUtil.toString(val);
					if("DESICCANT".equalsIgnoreCase(val)){
						val = "DEHUMIDIFIER";
					}
            	}
				}
				else if((("DRYOUT_TS").equalsIgnoreCase(attName))){
					val = convertToDate(val);
				}else if (("AnnotationPointX").equalsIgnoreCase(attName)) {
                val = reformatExponentialValue(val);
            } else if (("AnnotationPointY").equalsIgnoreCase(attName)) {
                val = reformatExponentialValue(val);
            } else if ((("IMG_LAT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("IMG_LON").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Length_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Width_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Height_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Unit_Price_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Sq_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Ln_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Cb_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFFECTED_SQ_FEET").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFFECTED_LN_FEET").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AFF_LN_FT_PERCENT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("AFF_SQ_FT_PERCENT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("FLOOR_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("FLOOR_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("CEIL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CEIL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("TOT_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("TOT_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("FLOOR_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CEIL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("TOT_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("LOWER_WALL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("AREA_AFF_CBFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFF_CBFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("BOD_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("BC_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("HVAC_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WEATHER_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CLASS_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if (("DATA_XML").equalsIgnoreCase(attName)) {
                val = decodeString(val);
            }
            else if ("PARENTID".equalsIgnoreCase(attName)) {
                if ("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)) {
                   parentId = val;
                }
            } else if ("GUID_TX".equalsIgnoreCase(attName)) {
                guid = val;
            } else if("UNIQUEID".equalsIgnoreCase(attName))
    		{
            	dryunique = val;
    		}else if("PROPERTYNAME".equalsIgnoreCase(attName)){
    			if("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)){
    			propertyName = val;
    			}
    		} else if ("PROJECT_ID_TX".equalsIgnoreCase(attName)) {
                if ("STROKES".equalsIgnoreCase(tableName)) {
                    projectId = val;
                }
            } else if ("LEVEL_ID_TX".equalsIgnoreCase(attName)) {
                if ("STROKES".equalsIgnoreCase(tableName)) {
                    levelId = val;
                }
            } else if ("ProjectId".equalsIgnoreCase(attName)) {
                if ("Annotations".equalsIgnoreCase(tableName)) {
                }
            } else if ("LevelId".equalsIgnoreCase(attName)) {
                if ("Annotations".equalsIgnoreCase(tableName)) {
                }
            } else if ("ADDRESS_TX".equalsIgnoreCase(attName)) {
            	val = val.replace("%26#xA;", "\n");
            }


            //adding column checking
            if (!GenericDAO.isColumnExists(tableName, attName.toUpperCase())) {
                if (attName.toUpperCase().equalsIgnoreCase("column")) {
                    attName = "COL";
                }
                try {
                    if (!GenericDAO.isColumnExists(tableName, attName.toUpperCase())) {
                        GenericDAO.alterTable(tableName, attName.toUpperCase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //adding column checking
            val = val.replace("'", "\"");

            strBuffValues.append(val + "','");
            strBuff.append(attName + ",");
        }

        if ("STROKES".equalsIgnoreCase(tableName)) {
            //delete the old strokes of this project and level
            try{
                DBInitializer.getDbHelper().performFun2("DELETE FROM Strokes WHERE PROJECT_ID_TX=? AND LEVEL_ID_TX=?", projectId, levelId);
            }catch(Throwable ee){
            }

        }

        boolean dirtycheck = false;

        int dirtyFlag = -1;

        if ("DRY_LEVEL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_LEVEL", "GUID_TX",
                    guid);
            dirtycheck = true;
        } else if ("WORK_AUTH_SIG".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("WORK_AUTH_SIG", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("SKETCHNAME".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("SKETCHNAME", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("SKETCHDETAILS".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("SKETCHDETAILS", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("WORKAUTHORIZATION_SAVETEMPLATE_STORE".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("WORKAUTHORIZATION_SAVETEMPLATE_STORE", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_AREA".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_AREA", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_LOG_DETAIL", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_OUTSIDE_LOG_DETAIL", "GUID_TX", guid);
            dirtycheck = true;
        }
        else if( "MOISTUREREADING".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("MOISTUREREADING", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if( "MOISTUREMAPPINGPOINTS".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("MOISTUREMAPPINGPOINTS", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if("FLOOROBJECT".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("FLOOROBJECT", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("FLOOROBJECTPROPERTIES", "PARENTID", parentId,"PROPERTYNAME",propertyName);
        	dirtycheck = true;
        }
        else if("DRY_CHAMBER_AREA".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DRY_CHAMBER_AREA","GUID_TX",guid);
        	dirtycheck = true;
        }
        else if("DRY_CHAMBER".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DRY_CHAMBER","GUID_TX",guid);
        	dirtycheck = true;
        }
        else if("LINE_ITEM".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("LINE_ITEM","GUID_TX", guid);
        	dirtycheck = true;
        }
        else if("PAD_DATES".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PAD_DATES","GUID_TX", guid);
        	dirtycheck = true;
        }
        else if("PAD_INFORMATION".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PAD_INFORMATION","GUID_TX", guid);
        	dirtycheck = true;
        }else if("DYNAMIC_RECORD".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DYNAMIC_RECORD", "ID", dbid);
        	dirtycheck = true;
        }
        
        else if("Dehu_OdometerReadings".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("Dehu_OdometerReadings", "GUID_TX", guid);
        	dirtycheck = true;
        }
        
        else if("PRICING_SAVED_ITEMS".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PRICING_SAVED_ITEMS", "ID", dbid);
        	dirtycheck = true;
        }
        
        else if("WATEMPLATECHECKBOXDETAIL".equalsIgnoreCase(tableName)){
			dirtyFlag = getDirtyFlag("WATEMPLATECHECKBOXDETAIL", "GUID_TX", guid);
        	dirtycheck = true;
		}
        else if("WORKAUTHORIZATION_TEMPLATE_DETAILS".equalsIgnoreCase(tableName)){
			dirtyFlag = getDirtyFlagForManualData(waTemplateDetId, templateId, jobNo);
        	dirtycheck = true;
		}
        
        if (dirtyFlag == -1 || dirtyFlag == 0) {
            String hdr = strBuff.substring(0, strBuff.length() - 1);
            if (dirtycheck) {
            	hdr += (!dirtycheck)?"":",DIRTY";
            }

            if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName) || "DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)||"MOISTUREREADING".equalsIgnoreCase(tableName)){
            	if(StringUtil.isEmpty(createDt)){
            		hdr+=",CREATION_DT";
            	}
            	if(StringUtil.isEmpty(updateDt)){
            		hdr+=",UPDATE_DT";
            	}
            	if(!"DRY_LOG_DETAIL".equalsIgnoreCase(tableName) && !"DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName))
            	{
            		if(StringUtil.isEmpty(timestamp))
            			hdr+=",TIMESTAMP";
            	}
            	else
            	{
            		if(StringUtil.isEmpty(logDetTs))
            			hdr+=",LOG_DET_TS";
            	}
            }
            hdr += ") values(";
            String body = strBuffValues.substring(0, strBuffValues.length() - 2);
            if (dirtycheck) {
            	body += (!dirtycheck)?"":",0";
            }
            if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName) || "DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)||"MOISTUREREADING".equalsIgnoreCase(tableName)){
            	if(StringUtil.isEmpty(createDt))
            	{
            		createDt=StringUtil.getUTCTime1();
            		body+=",'"+createDt+"'";
            	}
            	if(StringUtil.isEmpty(updateDt)){
            		
            		body+=",'"+createDt+"'";
            	}
            	else{
            		createDt=updateDt;
            	}
            	if(!"DRY_LOG_DETAIL".equalsIgnoreCase(tableName) && !"DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)){
            		if(StringUtil.isEmpty(timestamp))
            		{
            			body+=",'"+createDt+"'";
            		}
            	}else{
            		if(StringUtil.isEmpty(logDetTs))
                		{
                			body+=",'"+createDt+"'";
                		}
            	}
            }
            body += ")";
            return hdr + body;
        } else {
            return "";
        }


    }
}

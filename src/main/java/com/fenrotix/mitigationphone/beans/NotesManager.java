package com.fenrotix.mitigationphone.beans;

import android.content.ContentValues;
import android.util.Pair;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.NotesDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages reading, creating and updating of Notes.
 */
public class NotesManager {
	
	/**
	 * Both flags are computed once, when each NotesManager is constructed, from the loss key
	 * current at that moment. They do not follow later changes to that key.
	 */
	boolean isClaimConnect = GenericDAO.isClaimConnect(Utils.getKeyValue("LOSS_ID_KEY"));
	boolean isXactimate = GenericDAO.isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"));
	String picklistCode = "";
	
	
	// UTILITY
	/**
	 * Determines if the external notes category is applicable.
	 * @param categoryKey notes category key.
	 * @return true if it is applicable, or if the flag lookup fails.
	 */
	public static boolean isExternalNoteCategory(String categoryKey){
		
		try{			
			int flag =  NotesDAO.getExternalCategoryFlagByCategoryKey(categoryKey);
			
			// A zero flag means the category is not external, except PAEFN, which counts as
			// external whatever its flag says.
			if(flag == 0){
				return "PAEFN".equalsIgnoreCase(categoryKey);
			}
			
			return true;		
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		// Reached only when the lookup throws, so a failed lookup treats the category as external.
		return true;
	}
	
	
	// READ
	/**
	 * Fetches the external notes of a category, or the ProAssist event flow states
	 * for the PAEFN category key.
	 * @param categoryKey notes category key
	 * @return List of {@link Note} objects or {@link ProAssistEventFlowState} objects (for PAEFN category key only)
	 * @throws NullPointerException if categoryKey is null.
	 */
	public static List<? extends Note> getExternalNotesByCategory(String categoryKey){
		List<? extends Note> notes = null;
		
		
		// A switch on a String throws NullPointerException for a null key, and an empty key falls
		// through to default.
		switch(categoryKey){
			
		case "PAEFN":{
			notes = NotesDAO.getProAssistEventFlowStatesByCategory(categoryKey);
			break;
		}
		
		default:{
			notes = NotesDAO.getExternalNotesByCategory(categoryKey);
		}
		
		}
			
		return notes;
	}
	
	/**
	 * Fetches the external notes and the ProAssist event flow states of the passed in categories.
	 * @param categories Multiple Notes category keys array.
	 * @return List of {@link Note} objects and {@link ProAssistEventFlowState} objects
	 * @throws IllegalArgumentException if categories is null or empty.
	 */
	public static List<? extends Note> getExternalNotesByCategories(String [] categories){
		validateInput(categories);		
		ArrayList<Note> notes = new ArrayList<Note>();
		
		// Each query runs in its own try block, so a failure in one still returns the other's
		// rows. The result is never null.
		try{
			notes.addAll(NotesDAO.getExternalNotesByCategories(categories));
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		// Event flow states are appended after the notes, so callers see notes first.
		try{
			notes.addAll(NotesDAO.getProAssistEventFlowStatesByCategories(categories));
		}catch(Throwable t){
			t.printStackTrace();
		}		
		
		return notes;
	}

	
	/**
	 * Fetches list of Mica notes in a particular category.
	 * @param  categoryKey notes category key
	 * @return List of PadInformation objects.
	 * @throws IllegalArgumentException if categoryKey is empty.
	 *
	 */
	public static  ArrayList<PadInformation> getMicaNotesByCategory(String categoryKey){
		// This overload rejects an empty key, while the array overloads below pass categories
		// through unchecked.
		validateInput(categoryKey);
		return NotesDAO.getMicaNotesByCategory(categoryKey);
		
	}
	
	/**
	 * Fetches list of Mica notes in the passed in categories.
	 * @param categories string array 
	 * @return List of PadInformation objects.
	 */
	public static ArrayList<PadInformation> getMicaNotesByCategories(String [] categories){
		return NotesDAO.getMicaNotesByCategories(categories);
	}
	
	public static ArrayList<PadInformation> getMicaNotesByCategories(String [] categories, String assgnto, boolean flag){
		return NotesDAO.getMicaNotesByCategories(categories, assgnto, flag);
	}
	
	/**
	 * fetches notes categories for passed in notes id.
	 * @param noteId notes id
	 * @return list of String pairs.
	 */
	public static ArrayList<Pair<String, String>> getNotesCategories(String noteId){		
		return NotesDAO.getNotesCategories(noteId);		
	}
	
	
	// UPDATE NOTES
	/**
	 * Marks the note inactive by specifying Mica guid.
	 * @param guidIdTx Mica guid.
	 */
	public static void markMicaNoteInactive(String guidIdTx){
		validateInput(guidIdTx);
		NotesDAO.markMicaNoteInactive(guidIdTx);
	}
	
	
	// CREATE NOTE
	/**
	 * Creates a Mica note from the passed in values.
	 * @param cv is the content value
	 */
	
	public static void createMicaNote(ContentValues cv){
		// An empty ContentValues is rejected as well as null, so no blank Mica note is created.
		if(cv == null || cv.size() == 0)
			throw new IllegalArgumentException("Invalid Argument");
		
		NotesDAO.createMicaNote(cv);
	}
	
	/**
	 * Updates the passed in Mica note with the given values.
	 * @param pi is the Pad Information
	 * @param cv is the content value
	 */
	
	public static void updateMicaNote(PadInformation pi, ContentValues cv){
		// Both the target note and a non-empty set of values are required before the update is
		// issued.
		if(pi == null || cv == null || cv.size() == 0)
			throw new IllegalArgumentException("Invalid Argument");
			
		NotesDAO.updateMicaNote(pi, cv);
	}
	
	
	// VALIDATION
	private static void validateInput(String str){
		if(StringUtil.isEmpty(str)){
			throw new IllegalArgumentException("Invalid Argument");
		}
	}
	
	/**
	 * A non-empty array passes even if its elements are null or empty.
	 */
	private static void validateInput(String [] strings){
		if(strings == null || strings.length == 0){
			throw new IllegalArgumentException("Invalid Arguments");
		}
	}
}

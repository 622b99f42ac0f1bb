/*
 * Holds every appearance and behaviour setting of one task-list widget style as plain fields, and
 * moves them between instances, parcels and comma-separated strings. An instance starts from the
 * default constructor's fixed values, from the all-arguments constructor, from a Parcel or through
 * setFrom. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order. The due-date colours and button appearances are each kept as a comma-separated string of
 * integers. Helpers parse that string on every read and rebuild it on every write. A few derived
 * getters pick text and due-date sizes from checkbox size, screen density and row type.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.iss.tasksplus.utility.Utilities;

/**
 * Each getter and setter reads or writes one field with no checks. All range and meaning rules for
 * these values therefore sit with the callers that read them.
 */
public class WidgetStyle implements Parcelable {
	
	/**
	 * Android finds this public static field when it rebuilds a WidgetStyle from a Parcel.
	 * WidgetStyleCreator is expected to call the Parcel constructor below. The field is declared
	 * with the raw Creator type, so its result needs a cast to WidgetStyle.
	 */
	public  static final Parcelable.Creator CREATOR = new WidgetStyleCreator();
	
	/**
	 * A long, while widgetStyleId is an int. hashCode folds both halves of this long into an int.
	 */
	private long id;
	private long customId;
	private String name;
	private int backgroundType;
	private int colorBack;
	private int borders;
	private int titleShadow;
	private int sizeTitle;
	private int colorTitle;
	private boolean boldTitle;
	private int backTitle;
	private int backTitleColor;
	/**
	 * Separate from id. The all-arguments constructor fills this field from its version parameter,
	 * not from its widgetStyleId parameter.
	 */
	private int widgetStyleId;
	private int sizeText;
	private int colorText;
	private boolean boldText;
	private int buttons;
	private int bullets;
	private int indent;
	private int spacing;
	private int dividerColor;
	private int dividerStyle;
	private int numRowsDelta;
	private int showCompleted;
	private int showDueDate;
	private int priorityAppearance;
	private int extra1;
	private int extra2;
	private int colorExtra;
	private boolean showListTitle;
	private int subtaskIndicator;
	private int priority_type; 
	private int scroll_amount;
	private int strikethrough;
	private int dueDateColouring;
	private boolean showHiddenLists;
	private int checkboxSize;
	private int textClickAction;
	private int showAlarm;
	private int checkboxStyle;
	private int fullSizeDueDate;
	private int checkboxColor;
	private int action1;
	private int action2;
	private int action3;
	private int gradientColor2;
	private int gradientWeight;
	private int borderColor;
	private int borderEffect;
	private int borderWidth;
	private int proOnly;
	private int hiddenFromList;
	private int agendaSepTextColor;
	private int agendaSepTextSize;
	private int agendaSepTextStyle;
	private int agendaSepBgColor;
	private int agendaSepBgStyle;
	private int agendaSepOther01;
	private int agendaSepOther02;
	private int agendaSepOther03;
	private int dueDateSize;
	/**
	 * Comma-separated integers, one per due-date state. The getDDColor* getters read positions 0
	 * to 6 of it, so it needs at least seven entries for all of them to work.
	 */
	private String dueDateColorString;
	/**
	 * Parsed from dueDateColorString by the two constructors that take values and by setFrom. No
	 * method in this class reads it back; the colour getters parse the string again on every call.
	 */
	private int[] dueDateColorArray;
	private int checkboxConfirmation;
	private int dueDatePosition;
	private int actionBottomLeft;
	private int actionBottomRight;
	private int actionTaskRight;
	private int actionListName;
	private int actionConfig;
	private int actionRefresh;
	private int indicatorPosition;
	private int titleLines;
	private int notesLines;
	private int colorNotes;
	private int sizeNotes;
	/**
	 * Seven comma-separated integers, one for each getButtonAppearance* getter, in index order 0
	 * to 6.
	 */
	private String buttonAppearanceString;
	private int actionAdd;
	private int listTitleSpacing;
	
	// Constructors ***************************************************
	// Default
	public WidgetStyle() {
		// Sets the fixed starting value of every field. Only dueDateColorString comes from
		// elsewhere: Utilities supplies it. Negative colour ints here are just the signed form of
		// the values; they are stored as given.
		id = 0;
		customId = 0;
		widgetStyleId = 0;
		name = "";
		backgroundType = 1;
		colorBack = -1441060288;
		borders = 1;
		sizeTitle = 12;
		colorTitle = -1;
		boldTitle = true;
		backTitle = 0;
		backTitleColor = -872415232;
		sizeText = 12;
		colorText = -1;
		boldText = false;
		buttons = 1;
		bullets = 0;
		indent = 10;
		spacing = 1;
		dividerColor = 0;
		dividerStyle = 0;
		numRowsDelta = 0;
		showCompleted = 1;
		showDueDate = 0;
		priorityAppearance = 0;
		extra1 = 0;
		extra2 = 0;
		colorExtra = 0;
		showListTitle = true;
		subtaskIndicator = 1;
		priority_type = 3;
		scroll_amount = 1;
		strikethrough = 1;
		dueDateColouring = 1;
		showHiddenLists = false;
		checkboxSize = 1;
		textClickAction = 0;
		showAlarm = 0;
		checkboxStyle = 1;
		fullSizeDueDate = 1;
		titleShadow = -1157627904;
		checkboxColor = 0;
		action1 = 0;
		action2 = 0;
		action3 = 0;
		gradientColor2 = -16777216;
		gradientWeight = 50;
		borderColor = -254947891;
		borderWidth = 2;
		borderEffect = 0;
		proOnly = 0;
		setHiddenFromList(0);
		agendaSepTextColor = -2237184;
		agendaSepTextSize = -1;
		agendaSepTextStyle = 1;
		agendaSepBgColor = 0;
		agendaSepBgStyle = 3;
		agendaSepOther01 = 0;
		agendaSepOther02 = 0;
		agendaSepOther03 = 0;
		dueDateSize = -2;
		// The string must be assigned before the next line parses it. Otherwise
		// convertStringToIntArray would get null and throw on split.
		dueDateColorString = Utilities.getDefaultDueDateColoringString();
		// Parses the default string into its array form. Any entry that is not an integer, such as
		// an empty piece between two commas, would make this constructor throw
		// NumberFormatException.
		dueDateColorArray = this.convertStringToIntArray(dueDateColorString);
		checkboxConfirmation = 1;
		dueDatePosition = 0; 
		actionBottomLeft = 1;
		actionBottomRight = 4;
		actionTaskRight = 2;
		actionListName = 9;
		actionConfig = 5;
		actionRefresh = 7;
		actionAdd = 1000;
		indicatorPosition = 1;
		titleLines = 1;
		notesLines = 0;
		colorNotes = -3355444;
		sizeNotes = -2;
		// Seven entries, so each of the seven button-appearance getters (indexes 0 to 6) has a
		// value to return.
		buttonAppearanceString = "4,4,4,4,4,4,4";
		listTitleSpacing = 1;

	}
	
	// Custom
	public WidgetStyle(int widgetStyleId,
					   int customId,
					   String name,
					   int backgroundType,
					   int colorBack,
					   int borders,
					   int sizeTitle,
					   int colorTitle,
					   boolean boldTitle,
					   int sizeText,
					   int colorText,
					   boolean boldText,
					   int buttons,
					   int bullets,
					   int indent,
					   int dividerColor,
					   int spacing,
					   int dividerStyle,
					   int numRowsDelta,
					   int showCompleted,
					   int priorityAppearance,
					   int extra1,
					   int extra2,
					   int colorExtra,
					   boolean showListTitle,
					   int subtaskIndicator,
					   int showDueDate,
					   int strikethrough,
					   int priority_type,
					   int scroll_amount,
					   int dueDateColouring,
					   int backTitle,
					   boolean showHiddenLists,
					   int version,
					   int backTitleColor,
					   int checkboxSize,
					   int textClickAction,
					   int showAlarm,
					   int checkboxStyle,
					   int fullSizeDueDate,
					   int titleShadow,
					   int checkboxColor,
					   int action1,
					   int action2,
					   int action3,
					   int gradientColor2,
					   int gradientWeight,
					   int borderColor,
					   int borderWidth,
					   int borderEffect,
					   int proOnly,
					   int hiddenFromList,
					   int ASTextColor,
					   int ASTextSize,
					   int ASTextStyle,
					   int ASBgColor,
					   int ASBgStyle,
					   int ASOther1,
					   int ASOther2,
					   int ASOther3,
					   int dueDateSize,
					   String dueDateColorString,
					   int checkboxConfirmation,
					   int dueDatePosition,
					   int actionBottomLeft,
					   int actionBottomRight,
					   int actionTaskRight,
					   int actionListName,
					   int actionConfig,
					   int actionRefresh,
					   int indicatorPosition,
					   int titleLines,
					   int notesLines,
					   int colorNotes,
					   int sizeNotes,
					   String buttonAppearanceString,
					   int actionAdd,
					   int listTitleSpacing) {
		// Stores each argument as given, with no range checks. Note the pairing: the widgetStyleId
		// argument goes into id, and the version argument goes into the widgetStyleId field.
		// Callers must pass values in that sense.
		this.id = widgetStyleId;
		this.customId = customId;
		this.name = name;
		this.backgroundType = backgroundType;
		this.colorBack = colorBack;
		this.borders = borders;
		this.sizeTitle = sizeTitle;
		this.colorTitle = colorTitle;
		this.boldTitle = boldTitle;
		this.backTitle = backTitle;
		this.sizeText = sizeText;
		this.colorText = colorText;
		this.boldText = boldText;
		this.buttons = buttons;
		this.bullets = bullets;
		this.indent = indent;
		this.spacing = spacing;
		this.dividerColor = dividerColor;
		this.dividerStyle = dividerStyle;
		this.numRowsDelta = numRowsDelta;
		this.showCompleted = showCompleted;
		this.priorityAppearance = priorityAppearance;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.colorExtra = colorExtra;
		this.showListTitle = showListTitle;
		this.subtaskIndicator = subtaskIndicator;
		this.showDueDate = showDueDate;
		this.strikethrough = strikethrough;
		this.priority_type = priority_type;
		this.scroll_amount = scroll_amount;
		this.dueDateColouring = dueDateColouring;
		this.showHiddenLists = showHiddenLists;
		// The version parameter lands in widgetStyleId. getWidgetStyleId therefore returns what
		// was passed as version.
		this.widgetStyleId = version;
		this.backTitleColor = backTitleColor;
		this.checkboxSize = checkboxSize;
		this.textClickAction = textClickAction;
		this.showAlarm = showAlarm;
		this.checkboxStyle = checkboxStyle;
		this.fullSizeDueDate = fullSizeDueDate;
		this.titleShadow = titleShadow;
		this.checkboxColor = checkboxColor;
		this.action1 = action1;
		this.action2 = action2;
		this.action3 = action3;
		this.gradientColor2 = gradientColor2;
		this.gradientWeight = gradientWeight;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
		this.borderEffect = borderEffect;
		this.proOnly = proOnly;
		this.hiddenFromList = hiddenFromList;
		// Agenda separator appearance
		this.agendaSepTextColor = ASTextColor;
		this.agendaSepTextSize = ASTextSize;
		this.agendaSepTextStyle = ASTextStyle;
		this.agendaSepBgColor = ASBgColor;
		this.agendaSepBgStyle = ASBgStyle;
		this.agendaSepOther01 = ASOther1;
		this.agendaSepOther02 = ASOther2;
		this.agendaSepOther03 = ASOther3;
		this.dueDateSize = dueDateSize;
		this.dueDateColorString = dueDateColorString;
		// Parses the argument right after storing it. A null or malformed string would throw here,
		// during construction.
		this.dueDateColorArray = this.convertStringToIntArray(this.dueDateColorString);
		this.checkboxConfirmation = checkboxConfirmation;
		this.dueDatePosition = dueDatePosition;
		this.actionBottomLeft = actionBottomLeft;
		this.actionBottomRight = actionBottomRight;
		this.actionTaskRight = actionTaskRight;
		this.actionListName = actionListName;
		this.actionConfig = actionConfig;
		this.actionRefresh = actionRefresh;
		this.indicatorPosition = indicatorPosition;
		this.titleLines = titleLines;
		this.notesLines = notesLines;
		this.colorNotes = colorNotes;
		this.sizeNotes = sizeNotes;
		this.buttonAppearanceString = buttonAppearanceString;
		this.actionAdd = actionAdd;
		this.listTitleSpacing = listTitleSpacing;
		
	}
	
	// Comparison **************************************************
	// True when every attribute has the same value
	@Override
	public boolean equals(Object object) {
		// Starts false and becomes true only when the object is a WidgetStyle and no compared
		// field differs. A null argument fails instanceof, so it returns false.
		boolean sameAttributeValues = false;
		if(object instanceof WidgetStyle) {
			WidgetStyle ws = (WidgetStyle) object;
			// Any single difference keeps the result false. name and buttonAppearanceString are
			// compared with String.equals, called on the other style's value. dueDateColorString
			// uses TextUtils.equals, which counts two nulls as equal. dueDateColorArray is left
			// out, since it is parsed from the string. The agendaSep terms are joined with the
			// non-short-circuit |, but the combined true/false result is the same.
			if (ws.id != this.id
					|| ws.customId != this.customId
					|| ws.name.equals(this.name) != true
					|| ws.backgroundType != this.backgroundType
					|| ws.colorBack != this.colorBack
					|| ws.borders != this.borders
					|| ws.sizeTitle != this.sizeTitle
					|| ws.colorTitle != this.colorTitle
					|| ws.boldTitle != this.boldTitle
					|| ws.backTitle != this.backTitle
					|| ws.sizeText != this.sizeText
					|| ws.colorText != this.colorText
					|| ws.boldText != this.boldText
					|| ws.buttons != this.buttons
					|| ws.bullets != this.bullets
					|| ws.indent != this.indent
					|| ws.spacing != this.spacing
					|| ws.dividerColor != this.dividerColor
					|| ws.dividerStyle != this.dividerStyle
					|| ws.numRowsDelta != this.numRowsDelta
					|| ws.showCompleted != this.showCompleted
					|| ws.showDueDate != this.showDueDate
					|| ws.priorityAppearance != this.priorityAppearance
					|| ws.extra1 != this.extra1
					|| ws.extra2 != this.extra2
					|| ws.colorExtra != this.colorExtra
					|| ws.showListTitle != this.showListTitle
					|| ws.subtaskIndicator != this.subtaskIndicator
					|| ws.priority_type != this.priority_type
					|| ws.scroll_amount != this.scroll_amount
					|| ws.strikethrough != this.strikethrough
					|| ws.dueDateColouring != this.dueDateColouring
					|| ws.showHiddenLists != this.showHiddenLists
					|| ws.widgetStyleId != this.widgetStyleId
					|| ws.backTitleColor != this.backTitleColor
					|| ws.checkboxSize != this.checkboxSize
					|| ws.textClickAction != this.textClickAction
					|| ws.showAlarm != this.showAlarm
					|| ws.checkboxStyle != this.checkboxStyle
					|| ws.fullSizeDueDate != this.fullSizeDueDate
					|| ws.titleShadow != this.titleShadow
					|| ws.checkboxColor != this.checkboxColor
					|| ws.action1 != this.action1
					|| ws.action2 != this.action2
					|| ws.action3 != this.action3
					|| ws.gradientColor2 != this.gradientColor2
					|| ws.gradientWeight != this.gradientWeight
					|| ws.borderColor != this.borderColor
					|| ws.borderWidth != this.borderWidth
					|| ws.borderEffect != this.borderEffect
					|| ws.proOnly != this.proOnly
					|| ws.hiddenFromList != this.hiddenFromList
					|| ws.agendaSepTextColor != this.agendaSepTextColor
					| ws.agendaSepTextSize != this.agendaSepTextSize
					| ws.agendaSepTextStyle != this.agendaSepTextStyle
					| ws.agendaSepBgColor != this.agendaSepBgColor
					| ws.agendaSepBgStyle != this.agendaSepBgStyle
					| ws.agendaSepOther01 != this.agendaSepOther01
					| ws.agendaSepOther02 != this.agendaSepOther02
					| ws.agendaSepOther03 != this.agendaSepOther03
					|| ws.dueDateSize != this.dueDateSize
					|| !TextUtils.equals(ws.dueDateColorString, this.dueDateColorString)
					|| ws.checkboxConfirmation != this.checkboxConfirmation
					|| ws.dueDatePosition != this.dueDatePosition
					|| ws.actionBottomLeft != this.actionBottomLeft
					|| ws.actionBottomRight != this.actionBottomRight
					|| ws.actionTaskRight != this.actionTaskRight
					|| ws.actionListName != this.actionListName
					|| ws.actionConfig != this.actionConfig
					|| ws.actionRefresh != this.actionRefresh
					|| ws.indicatorPosition != this.indicatorPosition
					|| ws.titleLines != this.titleLines
					|| ws.notesLines != this.notesLines
					|| ws.colorNotes != this.colorNotes
					|| ws.sizeNotes != this.sizeNotes
					|| ws.buttonAppearanceString.equals(this.buttonAppearanceString) != true
					|| ws.actionAdd != this.actionAdd
					|| ws.listTitleSpacing != this.listTitleSpacing) {

			} else {
				// Reached only when every term in the condition above is false.
				sameAttributeValues = true;
			}
		}
		return sameAttributeValues;
	}
	
	// Uses only fields that equals compares, so equal styles give equal hash codes
	@Override
	public int hashCode() {
		// Mixes id, customId and widgetStyleId the usual 31-multiplier way. Example: id 5,
		// customId 0, widgetStyleId 2 gives 5, then 31*5+0=155, then 31*155+2=4807. Because
		// customId is included, styles that are equal only under equalsExceptNameAndCustom can
		// still hash differently.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (int) (customId ^ (customId >>> 32));
		result = 31 * result + widgetStyleId;
		return result;
	}
	
	// Comparison 2 **************************************************
	// Like equals, but ignores the name and the custom id
	public boolean equalsExceptNameAndCustom(Object object) {
		// Like equals, this returns false for null or a non-WidgetStyle. id and widgetStyleId are
		// still compared, so two styles with different ids never match here.
		boolean sameAttributeValues = false;
		if(object instanceof WidgetStyle) {
			WidgetStyle ws = (WidgetStyle) object;
			// The condition is the same as in equals, minus the customId and name terms. A field
			// added to equals should be added here too, unless it is meant to be ignored.
			if (ws.id != this.id
					|| ws.backgroundType != this.backgroundType
					|| ws.colorBack != this.colorBack
					|| ws.borders != this.borders
					|| ws.sizeTitle != this.sizeTitle
					|| ws.colorTitle != this.colorTitle
					|| ws.boldTitle != this.boldTitle
					|| ws.backTitle != this.backTitle
					|| ws.sizeText != this.sizeText
					|| ws.colorText != this.colorText
					|| ws.boldText != this.boldText
					|| ws.buttons != this.buttons
					|| ws.bullets != this.bullets
					|| ws.indent != this.indent
					|| ws.spacing != this.spacing
					|| ws.dividerColor != this.dividerColor
					|| ws.dividerStyle != this.dividerStyle
					|| ws.numRowsDelta != this.numRowsDelta
					|| ws.showCompleted != this.showCompleted
					|| ws.showDueDate != this.showDueDate
					|| ws.priorityAppearance != this.priorityAppearance
					|| ws.extra1 != this.extra1
					|| ws.extra2 != this.extra2
					|| ws.colorExtra != this.colorExtra
					|| ws.showListTitle != this.showListTitle
					|| ws.subtaskIndicator != this.subtaskIndicator
					|| ws.priority_type != this.priority_type
					|| ws.scroll_amount != this.scroll_amount
					|| ws.strikethrough != this.strikethrough
					|| ws.dueDateColouring != this.dueDateColouring
					|| ws.showHiddenLists != this.showHiddenLists
					|| ws.widgetStyleId != this.widgetStyleId
					|| ws.backTitleColor != this.backTitleColor
					|| ws.checkboxSize != this.checkboxSize
					|| ws.textClickAction != this.textClickAction
					|| ws.showAlarm != this.showAlarm
					|| ws.checkboxStyle != this.checkboxStyle
					|| ws.fullSizeDueDate != this.fullSizeDueDate
					|| ws.titleShadow != this.titleShadow
					|| ws.checkboxColor != this.checkboxColor
					|| ws.action1 != this.action1
					|| ws.action2 != this.action2
					|| ws.action3 != this.action3
					|| ws.gradientColor2 != this.gradientColor2
					|| ws.gradientWeight != this.gradientWeight
					|| ws.borderColor != this.borderColor
					|| ws.borderWidth != this.borderWidth
					|| ws.borderEffect != this.borderEffect
					|| ws.proOnly != this.proOnly
					|| ws.hiddenFromList != this.hiddenFromList
					|| ws.agendaSepTextColor != this.agendaSepTextColor
					| ws.agendaSepTextSize != this.agendaSepTextSize
					| ws.agendaSepTextStyle != this.agendaSepTextStyle
					| ws.agendaSepBgColor != this.agendaSepBgColor
					| ws.agendaSepBgStyle != this.agendaSepBgStyle
					| ws.agendaSepOther01 != this.agendaSepOther01
					| ws.agendaSepOther02 != this.agendaSepOther02
					| ws.agendaSepOther03 != this.agendaSepOther03
					|| ws.dueDateSize != this.dueDateSize
					|| !TextUtils.equals(ws.dueDateColorString, this.dueDateColorString)
					|| ws.checkboxConfirmation != this.checkboxConfirmation
					|| ws.dueDatePosition != this.dueDatePosition
					|| ws.actionBottomLeft != this.actionBottomLeft
					|| ws.actionBottomRight != this.actionBottomRight
					|| ws.actionTaskRight != this.actionTaskRight
					|| ws.actionListName != this.actionListName
					|| ws.actionConfig != this.actionConfig
					|| ws.actionRefresh != this.actionRefresh
					|| ws.indicatorPosition != this.indicatorPosition
					|| ws.titleLines != this.titleLines
					|| ws.notesLines != this.notesLines
					|| ws.colorNotes != this.colorNotes
					|| ws.sizeNotes != this.sizeNotes
					|| ws.buttonAppearanceString.equals(this.buttonAppearanceString) != true
					|| ws.actionAdd != this.actionAdd
					|| ws.listTitleSpacing != this.listTitleSpacing) {

			} else {
				sameAttributeValues = true;
			}
		}
		return sameAttributeValues;
	}
	
	// Assignment ***************************************************
	// Copies every attribute of the given style into this one
	public void setFrom(WidgetStyle ws) {
		// Reads through the other style's getters, so ws must not be null. Strings are copied by
		// reference, which is harmless because Java strings are immutable.
		this.id = ws.getId();
		this.customId = ws.getCustomId();
		this.name = ws.getName();
		this.backgroundType = ws.getBackgroundType();
		this.colorBack = ws.getColorBack();
		this.borders = ws.getBorders();
		this.sizeTitle = ws.getSizeTitle();
		this.colorTitle = ws.getColorTitle();
		this.boldTitle = ws.isBoldTitle();
		this.backTitle = ws.getBackTitle();
		this.sizeText = ws.getSizeText();
		this.colorText = ws.getColorText();
		this.boldText = ws.isBoldText();
		this.buttons = ws.getButtons();
		this.bullets = ws.getBullets();
		this.indent = ws.getIndent();
		this.spacing = ws.getSpacing();
		this.dividerColor = ws.getDividerColor();
		this.dividerStyle = ws.getDividerStyle();
		this.numRowsDelta = ws.getNumRowsDelta();
		this.showCompleted = ws.getShowCompleted();
		this.showDueDate = ws.getShowDueDate();
		this.priorityAppearance = ws.getPriorityAppearance();
		this.extra1 = ws.getExtra1();
		this.extra2 = ws.getExtra2();
		this.colorExtra = ws.getColorExtra();
		this.showListTitle = ws.isShowListTitle();
		this.subtaskIndicator = ws.getSubtaskIndicator();
		this.priority_type = ws.getPriority_type();
		this.scroll_amount = ws.getScroll_amount();
		this.strikethrough = ws.getStrikethrough();
		this.dueDateColouring = ws.getDueDateColouring();
		this.showHiddenLists = ws.isShowHiddenLists();
		this.widgetStyleId = ws.getWidgetStyleId();
		this.backTitleColor = ws.getBackTitleColor();
		this.checkboxSize = ws.getCheckboxSize();
		this.textClickAction = ws.getTextClickAction();
		this.showAlarm = ws.getShowAlarm();
		this.checkboxStyle = ws.getCheckboxStyle();
		this.fullSizeDueDate = ws.getFullSizeDueDate();
		this.titleShadow = ws.getTitleShadow();
		this.checkboxColor = ws.getCheckboxColor();
		this.action1 = ws.getAction1();
		this.action2 = ws.getAction2();
		this.action3 = ws.getAction3();
		this.gradientColor2 = ws.getGradientColor2();
		this.gradientWeight = ws.getGradientWeight();
		this.borderColor = ws.getBorderColor();
		this.borderWidth = ws.getBorderWidth();
		this.borderEffect = ws.getBorderEffect();
		this.proOnly = ws.getProOnly();
		this.hiddenFromList = ws.getHiddenFromList();
		this.agendaSepTextColor = ws.getAgendaSepTextColor();
		this.agendaSepTextSize = ws.getAgendaSepTextSize();
		this.agendaSepTextStyle = ws.getAgendaSepTextStyle();
		this.agendaSepBgColor = ws.getAgendaSepBgColor();
		this.agendaSepBgStyle = ws.getAgendaSepBgStyle();
		this.agendaSepOther01 = ws.getAgendaSepOther01();
		this.agendaSepOther02 = ws.getAgendaSepOther02();
		this.agendaSepOther03 = ws.getAgendaSepOther03();
		this.dueDateSize = ws.getDueDateSize();
		this.dueDateColorString = ws.getDueDateColorString();
		// Parses the copied string into a new array, so this style never shares the source's
		// array. The source's string must parse, or this throws.
		this.dueDateColorArray = this.convertStringToIntArray(dueDateColorString);
		this.checkboxConfirmation = ws.getCheckboxConfirmation();
		this.dueDatePosition = ws.getDueDatePosition();
		this.actionBottomLeft = ws.getActionBottomLeft();
		this.actionBottomRight = ws.getActionBottomRight();
		this.actionTaskRight = ws.getActionTaskRight();
		this.actionListName = ws.getActionListName();
		this.actionConfig = ws.getActionConfig();
		this.actionRefresh = ws.getActionRefresh();
		this.indicatorPosition = ws.getIndicatorPosition();
		this.titleLines = ws.getTitleLines();
		this.notesLines = ws.getNotesLines();
		this.colorNotes = ws.getColorNotes();
		this.sizeNotes = ws.getSizeNotes();
		this.buttonAppearanceString = ws.getButtonAppearanceString();
		this.actionAdd = ws.getActionAdd();
		this.listTitleSpacing = ws.getListTitleSpacing();
 	}
	
	// Parcelable constructor
	public WidgetStyle(Parcel in) {
		// Reads must follow writeToParcel in exactly the same order and with the same types. Any
		// mismatch shifts every later field. dueDateColorArray is not read here.
		id = in.readLong();
		customId = in.readLong();
		name = in.readString();
		backgroundType = in.readInt();
		colorBack = in.readInt();
		borders = in.readInt();
		sizeTitle = in.readInt();
		colorTitle = in.readInt();
		// writeToParcel writes each boolean as a one-element array. So a one-element array is
		// allocated to receive it, and its single entry is then taken.
		boolean[] boldArray = new boolean[1];
		in.readBooleanArray(boldArray);
		boldTitle = boldArray[0];
		backTitle = in.readInt();
		sizeText = in.readInt();
		colorText = in.readInt();
		boolean[] boldArray2 = new boolean[1];
		in.readBooleanArray(boldArray2);
		boldText = boldArray2[0];
		buttons = in.readInt();
		bullets = in.readInt();
		indent = in.readInt();
		spacing = in.readInt();
		dividerColor = in.readInt();
		dividerStyle = in.readInt();
		numRowsDelta = in.readInt();
		showCompleted = in.readInt();
		showDueDate = in.readInt();
		priorityAppearance = in.readInt();
		extra1 = in.readInt();
		extra2 = in.readInt();
		colorExtra = in.readInt();
		// Same one-element boolean array pattern as boldTitle, for showListTitle.
		boolean[] listTitleArray = new boolean[1];
		in.readBooleanArray(listTitleArray);
		showListTitle = listTitleArray[0];
		subtaskIndicator = in.readInt();
		priority_type = in.readInt();
		scroll_amount = in.readInt();
		strikethrough = in.readInt();
		dueDateColouring = in.readInt();
		// Same pattern again, for showHiddenLists, despite the local name.
		boolean[] boldArray3 = new boolean[1];
		in.readBooleanArray(boldArray3);
		showHiddenLists = boldArray3[0];
		widgetStyleId = in.readInt();
		backTitleColor = in.readInt();
		checkboxSize = in.readInt();
		textClickAction = in.readInt();
		showAlarm = in.readInt();
		checkboxStyle = in.readInt();
		fullSizeDueDate = in.readInt();
		titleShadow = in.readInt();
		checkboxColor = in.readInt();
		action1 = in.readInt();
		action2 = in.readInt();
		action3 = in.readInt();
		gradientColor2 = in.readInt();
		gradientWeight = in.readInt();
		borderColor = in.readInt();
		borderWidth = in.readInt();
		borderEffect = in.readInt();
		proOnly = in.readInt();
		hiddenFromList = in.readInt();
		agendaSepTextColor = in.readInt();
		agendaSepTextSize = in.readInt();
		agendaSepTextStyle = in.readInt();
		agendaSepBgColor = in.readInt();
		agendaSepBgStyle = in.readInt();
		agendaSepOther01 = in.readInt();
		agendaSepOther02 = in.readInt();
		agendaSepOther03 = in.readInt();
		dueDateSize = in.readInt();
		// This string and buttonAppearanceString are read with readString, matching writeString,
		// so a null written earlier comes back as null.
		dueDateColorString = in.readString();
		checkboxConfirmation = in.readInt();
		dueDatePosition = in.readInt();
		actionBottomLeft = in.readInt();
		actionBottomRight = in.readInt();
		actionTaskRight = in.readInt();
		actionListName = in.readInt();
		actionConfig = in.readInt();
		actionRefresh = in.readInt();
		indicatorPosition = in.readInt();
		titleLines = in.readInt();
		notesLines = in.readInt();
		colorNotes = in.readInt();
		sizeNotes = in.readInt();
		buttonAppearanceString = in.readString();
		actionAdd = in.readInt();
		listTitleSpacing = in.readInt();
		
	}
	
	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field except dueDateColorArray, in the order the Parcel constructor reads them.
	 * Any new field must go in at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(customId);
		dest.writeString(name);
		dest.writeInt(backgroundType);
		dest.writeInt(colorBack);
		dest.writeInt(borders);
		dest.writeInt(sizeTitle);
		dest.writeInt(colorTitle);
		// Booleans go out wrapped in one-element arrays. The Parcel constructor unwraps them with
		// readBooleanArray into arrays of the same length.
		dest.writeBooleanArray(new boolean[] {boldTitle});
		dest.writeInt(backTitle);
		dest.writeInt(sizeText);
		dest.writeInt(colorText);
		dest.writeBooleanArray(new boolean[]{boldText});
		dest.writeInt(buttons);
		dest.writeInt(bullets);
		dest.writeInt(indent);
		dest.writeInt(spacing);
		dest.writeInt(dividerColor);
		dest.writeInt(dividerStyle);
		dest.writeInt(numRowsDelta);
		dest.writeInt(showCompleted);
		dest.writeInt(showDueDate);
		dest.writeInt(priorityAppearance);
		dest.writeInt(extra1);
		dest.writeInt(extra2);
		dest.writeInt(colorExtra);
		dest.writeBooleanArray(new boolean[]{showListTitle});
		dest.writeInt(subtaskIndicator);
		dest.writeInt(priority_type);
		dest.writeInt(scroll_amount);
		dest.writeInt(strikethrough);
		dest.writeInt(dueDateColouring);
		dest.writeBooleanArray(new boolean[]{showHiddenLists});
		dest.writeInt(widgetStyleId);
		dest.writeInt(backTitleColor);
		dest.writeInt(checkboxSize);
		dest.writeInt(textClickAction);
		dest.writeInt(showAlarm);
		dest.writeInt(checkboxStyle);
		dest.writeInt(fullSizeDueDate);
		dest.writeInt(titleShadow);
		dest.writeInt(checkboxColor);
		dest.writeInt(action1);
		dest.writeInt(action2);
		dest.writeInt(action3);
		dest.writeInt(gradientColor2);
		dest.writeInt(gradientWeight);
		dest.writeInt(borderColor);
		dest.writeInt(borderWidth);
		dest.writeInt(borderEffect);
		dest.writeInt(proOnly);
		dest.writeInt(hiddenFromList);
		dest.writeInt(agendaSepTextColor);
		dest.writeInt(agendaSepTextSize);
		dest.writeInt(agendaSepTextStyle);
		dest.writeInt(agendaSepBgColor);
		dest.writeInt(agendaSepBgStyle);
		dest.writeInt(agendaSepOther01);
		dest.writeInt(agendaSepOther02);
		dest.writeInt(agendaSepOther03);
		dest.writeInt(dueDateSize);
		dest.writeString(dueDateColorString);
		dest.writeInt(checkboxConfirmation);
		dest.writeInt(dueDatePosition);
		dest.writeInt(actionBottomLeft);
		dest.writeInt(actionBottomRight);
		dest.writeInt(actionTaskRight);
		dest.writeInt(actionListName);
		dest.writeInt(actionConfig);
		dest.writeInt(actionRefresh);
		dest.writeInt(indicatorPosition);
		dest.writeInt(titleLines);
		dest.writeInt(notesLines);
		dest.writeInt(colorNotes);
		dest.writeInt(sizeNotes);
		dest.writeString(buttonAppearanceString);
		dest.writeInt(actionAdd);
		dest.writeInt(listTitleSpacing);
	}
	
	
	// Getters and setters
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getCustomId() {
		return customId;
	}
	
	public void setCustomId(long customId) {
		this.customId = customId;
	}	
	
	public void setWidgetStyleId(int widgetStyleId) {
		this.widgetStyleId = widgetStyleId;
	}
	
	public int getWidgetStyleId() {
		return widgetStyleId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public int getColorBack() {
		return colorBack;
	}

	public void setColorBack(int colorBack) {
		this.colorBack = colorBack;
	}

	public int getBorders() {
		return borders;
	}

	public void setBorders(int borders) {
		this.borders = borders;
	}

	public int getSizeTitle() {
		return sizeTitle;
	}

	public void setSizeTitle(int sizeTitle) {
		this.sizeTitle = sizeTitle;
	}

	public int getColorTitle() {
		return colorTitle;
	}

	public void setColorTitle(int colorTitle) {
		this.colorTitle = colorTitle;
	}

	public boolean isBoldTitle() {
		return boldTitle;
	}

	public void setBoldTitle(boolean boldTitle) {
		this.boldTitle = boldTitle;
	}

	public int getSizeText() {
		return this.sizeText;
	}
	
	// Text size for a larger checkbox, chosen by screen density; size 0 or unknown sizes keep the style's own text size
	public int getSizeTextForFixedCheckboxLarge(float density, int checkboxSizeValue) {
		// Picks among three static tables in Widget_4x4 by screen density, then uses checkbox
		// sizes 1 to 3 as indexes 0 to 2. Example: density 2.0 with size 2 returns
		// checkboxTextSizesDense[1]. Density exactly 1.75 is not above 1.75, so it takes the High
		// table.
		int sizeTextUpdated = sizeText;
		
		// Densities above 1.75 use the Dense table.
		if (density > 1.75) {
			if (checkboxSizeValue == 0) {
				sizeTextUpdated = sizeText;
			} else if (checkboxSizeValue == 1) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesDense[0];
			} else if (checkboxSizeValue == 2) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesDense[1];
			} else if (checkboxSizeValue == 3) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesDense[2];
			} else {
				sizeTextUpdated = sizeText;
			}
		} else if (density > 1.25) {

			// Reached for densities above 1.25 and up to 1.75. Sizes 1 to 3 index the High table.
			if (checkboxSizeValue == 0) {
				sizeTextUpdated = sizeText;
			} else if (checkboxSizeValue == 1) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesHigh[0];
			} else if (checkboxSizeValue == 2) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesHigh[1];
			} else if (checkboxSizeValue == 3) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesHigh[2];
			} else {
				sizeTextUpdated = sizeText;
			}
		} else {
			// Densities of 1.25 or less, including 0 or negative values, use the Low table.
			if (checkboxSizeValue == 0) {
				sizeTextUpdated = sizeText;
			} else if (checkboxSizeValue == 1) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesLow[0];
			} else if (checkboxSizeValue == 2) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesLow[1];
			} else if (checkboxSizeValue == 3) {
				sizeTextUpdated = Widget_4x4.checkboxTextSizesLow[2];
			} else {
				sizeTextUpdated = sizeText;
			}			
		}
		return sizeTextUpdated;
	}
	
	// Task text size for a larger checkbox; size 0 or unknown sizes keep the style's own text size
	public int getSizeTextForFixedCheckboxTaskText(int checkboxSizeValue) {
		// Sizes 1, 2 and 3 map to the fixed values 12, 13 and 14. Any other value, including 0 and
		// negatives, returns sizeText. Example: with sizeText 10, size 3 gives 14 and size 5 gives
		// 10.
		int sizeTextUpdated = sizeText;
		if (checkboxSizeValue == 0) {
			sizeTextUpdated = sizeText;
		} else if (checkboxSizeValue == 1) {
			sizeTextUpdated = 12;
		} else if (checkboxSizeValue == 2) {
			sizeTextUpdated = 13;
		} else if (checkboxSizeValue == 3) {
			sizeTextUpdated = 14;
		} else {
			sizeTextUpdated = sizeText;
		}
		return sizeTextUpdated;
	}

	public void setSizeText(int sizeTextUpdated) {
		this.sizeText = sizeTextUpdated;
	}

	public int getColorText() {
		return colorText;
	}

	public void setColorText(int colorText) {
		this.colorText = colorText;
	}

	public boolean isBoldText() {
		return boldText;
	}

	public void setBoldText(boolean boldText) {
		this.boldText = boldText;
	}

	public int getButtons() {
		return buttons;
	}

	public void setButtons(int buttons) {
		this.buttons = buttons;
	}

	public int getBullets() {
		return bullets;
	}

	public void setBullets(int bullets) {
		this.bullets = bullets;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public int getDividerStyle() {
		return dividerStyle;
	}

	public void setDividerStyle(int dividerStyle) {
		this.dividerStyle = dividerStyle;
	}

	public int getNumRowsDelta() {
		return numRowsDelta;
	}

	public void setNumRowsDelta(int numRowsDelta) {
		this.numRowsDelta = numRowsDelta;
	}

	public int getShowCompleted() {
		return showCompleted;
	}

	public void setShowCompleted(int showCompleted) {
		this.showCompleted = showCompleted;
	}

	public int getPriorityAppearance() {
		return priorityAppearance;
	}

	public void setPriorityAppearance(int priorityAppearance) {
		this.priorityAppearance = priorityAppearance;
	}

	public int getExtra1() {
		return extra1;
	}

	public void setExtra1(int extra1) {
		this.extra1 = extra1;
	}

	public int getExtra2() {
		return extra2;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public int getColorExtra() {
		return colorExtra;
	}

	public void setColorExtra(int colorExtra) {
		this.colorExtra = colorExtra;
	}

	public boolean isShowListTitle() {
		return showListTitle;
	}

	public void setShowListTitle(boolean showListTitle) {
		this.showListTitle = showListTitle;
	}

	public int getSubtaskIndicator() {
		return subtaskIndicator;
	}

	public void setSubtaskIndicator(int subtaskIndicator) {
		this.subtaskIndicator = subtaskIndicator;
	}

	public void setShowDueDate(int showDueDate) {
		this.showDueDate = showDueDate;
	}

	public int getShowDueDate() {
		return showDueDate;
	}

	public int getPriority_type() {
		return priority_type;
	}

	public void setPriority_type(int priority_type) {
		this.priority_type = priority_type;
	}

	public int getScroll_amount() {
		return scroll_amount;
	}

	public void setScroll_amount(int scroll_amount) {
		this.scroll_amount = scroll_amount;
	}

	public int getStrikethrough() {
		return strikethrough;
	}

	public void setStrikethrough(int strikethrough) {
		this.strikethrough = strikethrough;
	}

	public int getDueDateColouring() {
		return dueDateColouring;
	}

	public void setDueDateColouring(int dueDateColouring) {
		this.dueDateColouring = dueDateColouring;
	}
	
	public void setBackTitle(int backTitle) {
		this.backTitle = backTitle;
	}
	
	public int getBackTitle() {
		return backTitle;
	}
	
	public void setShowHiddenLists(boolean showHiddenLists) {
		this.showHiddenLists = showHiddenLists;
	}
	
	public boolean isShowHiddenLists() {
		return showHiddenLists;
	}
	
	public void setBackTitleColor(int backTitleColor) {
		this.backTitleColor = backTitleColor;
	}
	
	public int getBackTitleColor() {
		return backTitleColor;
	}
	
	public void setCheckboxSize(int checkboxSize) {
		this.checkboxSize = checkboxSize;
	}
	
	public int getCheckboxSize() {
		return checkboxSize;
	}
	
	public void setTextClickAction(int textClickAction) {
		this.textClickAction = textClickAction;
	}
	
	public int getTextClickAction() {
		return textClickAction;
	}
	
	public void setShowAlarm(int showAlarm) {
		this.showAlarm = showAlarm;
	}
	
	public int getShowAlarm() {
		return showAlarm;
	}
	
	public int getCheckboxStyle() {
		return checkboxStyle;
	}
	
	public void setCheckboxStyle(int checkboxStyle) {
		this.checkboxStyle = checkboxStyle;
	}
	
	public int getFullSizeDueDate() {
		return fullSizeDueDate;
	}
	
	public void setFullSizeDueDate(int fullSizeDueDate) {
		this.fullSizeDueDate = fullSizeDueDate;
	}
	
	public void setTitleShadow(int titleShadow) {
		this.titleShadow = titleShadow;
	}
	
	public int getTitleShadow() {
		return titleShadow;
	}
	
	public int getCheckboxColor() {
		return checkboxColor;
	}
	
	public void setCheckboxColor(int checkboxColor) {
		this.checkboxColor = checkboxColor;
	}
	
	public int getAction1() {
		return action1;
	}
	
	public void setAction1(int action1) {
		this.action1 = action1;
	}
	
	public int getAction2() {
		return action2;
	}
	
	public void setAction2(int action2) {
		this.action2 = action2;
	}
	
	public int getAction3() {
		return action3;
	}

	public void setAction3(int action3) {
		this.action3 = action3;
	}
	
	public void setGradientColor2(int gradientColor2) {
		this.gradientColor2 = gradientColor2;
	}
	
	public int getGradientColor2() {
		return gradientColor2;
	}
	
	public void setGradientWeight(int gradientWeight) {
		this.gradientWeight = gradientWeight;
	}
	
	public int getGradientWeight() {
		return gradientWeight;
	}
	
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	
	public int getBorderColor() {
		return borderColor;
	}
	
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	public int getBorderWidth() {
		return borderWidth;
	}
	
	public void setBorderEffect(int borderEffect) {
		this.borderEffect = borderEffect;
	}
	
	public int getBorderEffect() {
		return borderEffect;
	}
	
	public void setProOnly(int proOnly) {
		this.proOnly = proOnly;
	}
	
	public int getProOnly() {
		return proOnly;
	}
	
	public void setHiddenFromList(int hiddenFromList) {
		this.hiddenFromList = hiddenFromList;
	}
	
	public int getHiddenFromList() {
		return hiddenFromList;
	}
	
	public void setAgendaSepTextColor(int agendaSepTextColor) {
		this.agendaSepTextColor = agendaSepTextColor;
	}
	
	public int getAgendaSepTextColor() {
		return agendaSepTextColor;
	}
	
	public void setAgendaSepTextSize(int agendaSepTextSize) {
		this.agendaSepTextSize = agendaSepTextSize;
	}
	
	public int getAgendaSepTextSize() {
		return agendaSepTextSize;
	}
	
	public void setAgendaSepTextStyle(int agendaSepTextStyle) {
		this.agendaSepTextStyle = agendaSepTextStyle;
	}
	
	public int getAgendaSepTextStyle() {
		return agendaSepTextStyle;
	}
	
	public void setAgendaSepBgColor(int agendaSepBgColor) {
		this.agendaSepBgColor = agendaSepBgColor;
	}
	
	public int getAgendaSepBgColor() {
		return agendaSepBgColor;
	}
	
	public void setAgendaSepBgStyle(int agendaSepBgStyle) {
		this.agendaSepBgStyle = agendaSepBgStyle;
	}
	
	public int getAgendaSepBgStyle() {
		return agendaSepBgStyle;
	}
	
	public void setAgendaSepOther01(int agendaSepOther01) {
		this.agendaSepOther01 = agendaSepOther01;
	}
	
	public int getAgendaSepOther01() {
		return agendaSepOther01;
	}
	
	public void setAgendaSepOther02(int agendaSepOther02) {
		this.agendaSepOther02 = agendaSepOther02;
	}
	
	public int getAgendaSepOther02() {
		return agendaSepOther02;
	}
	
	public void setAgendaSepOther03(int agendaSepOther03) {
		this.agendaSepOther03 = agendaSepOther03;
	}
	
	public int getAgendaSepOther03() {
		return agendaSepOther03;
	}
	
	// Always the style's task text size, whatever index is given
	public int getActualAgendaSepTextSize(int stylenameindex) {
		int value = sizeText;
		return value;
	}
	
	public int getDisplayedTextSize(int rowType) {
		// Example with the defaults (sizeText 12, checkboxSize 1): row type 0 gives 12, and any
		// other row type goes through the checkbox mapping and also gives 12. With checkboxSize 3,
		// non-zero rows give 14.
		int value = sizeText;
		
		// Row type 0 always uses the style's own size
		if (rowType == 0) {
			value = sizeText;
		
		// Otherwise a larger checkbox may enlarge the text
		} else { 
			// Only positive checkbox sizes reach the mapping. Sizes above 3 still fall back to
			// sizeText inside getSizeTextForFixedCheckboxTaskText.
			if (checkboxSize > 0) {
				value = getSizeTextForFixedCheckboxTaskText(checkboxSize);
			} else {
				value = sizeText;
			}
		}
			
		return value;	
	}
	
	public void setDueDateSize(int dueDateSize) {
		this.dueDateSize = dueDateSize;
	}
	
	public int getDueDateSize() {
		return this.dueDateSize;
	}
	
	public int getDueDateSizeNoBiggerThanTaskSize(int taskSize) {
		// Returns the smaller of dueDateSize and taskSize. Example: dueDateSize -2 with taskSize
		// 12 gives -2; dueDateSize 14 with taskSize 12 gives 12. Equal values return taskSize,
		// which is the same number.
		int size = this.dueDateSize;
		if (this.dueDateSize < taskSize) {
			size = this.dueDateSize;
		} else {
			size = taskSize;
		}
		return size;
	}
	
	// ~ dd_col
	public String getDueDateColorString() {
		// The getDDColor* getters parse this same string on every call, so any change made through
		// the setter is seen by them at once.
		return dueDateColorString;
	}
	
	// ~ dd_col
	public void setDueDateColorString(String colorString) {
		// Stores the string as given without parsing it. A malformed value only fails later, when
		// a colour getter or setFrom parses it.
		this.dueDateColorString = colorString;
	}
	
	public int getCheckboxConfirmation() {
		return checkboxConfirmation;
	}
	
	public void setCheckboxConfirmation(int checkboxConfirmation) {
		this.checkboxConfirmation = checkboxConfirmation;
	}
	
	public void setDueDatePosition(int dueDatePosition) {
		this.dueDatePosition = dueDatePosition;
	}
	
	public int getDueDatePosition() {
		return dueDatePosition;
	}
	
	// ~ dd_col
	// Functions for getting and setting color intstead of the colour string
	public String convertIntArrayToString(int[] intArray) {   
	    // Joins the values with commas and no spaces, with no comma after the last one. Example:
	    // {3,-1,7} gives "3,-1,7". An empty array gives an empty string.
	    String str = "";   
	    // Each element is appended, followed by a comma unless it is the last one.
	    for (int i =0;i<intArray.length; i++) {  
	        str = str+Integer.toString(intArray[i]);
	        // Do not append comma at the end of last element    
	        if(i<intArray.length-1){  
	            str = str+",";
	        }  
	    }   
	    return str;  
	}  
	
	// ~ dd_col
	public int[] convertStringToIntArray(String str) {   
	    // Splits on commas, then trims each piece before parsing. So " 4, 5 ,6" gives {4,5,6}. A
	    // piece with no digits, such as the only piece of an empty string, makes parseInt throw
	    // NumberFormatException. A null argument throws at split.
	    String[] arr = str.split(",");   
	    int[] ret = new int[arr.length];   
	    for (int i = 0; i < ret.length; i++)   
	    {   
	        // Only surrounding whitespace is removed. Anything else in a piece that is not an
	        // integer throws.
	        ret[i] = Integer.parseInt(arr[i].trim()); 
	    } 
	    return ret;
	}
	
	// ~ dd_col
	public int getDDColorNormal() {
		// Position 0 of the colour string. Each call parses the whole string again.
		int ddcNormal = this.convertStringToIntArray(dueDateColorString)[0];
		return ddcNormal;
	}
	
	// ~ dd_col
	public void setDDColorNormal(int newValue) {
		// Read-modify-write: parses the string, replaces position 0, and joins the array back into
		// dueDateColorString. Other positions keep their values. Example: "1,2,3,4,5,6,7" with 9
		// becomes "9,2,3,4,5,6,7".
		int[] ddcArray = this.convertStringToIntArray(dueDateColorString);
		ddcArray[0] = newValue;
		// Goes through the setter, so the new string is what later getters parse.
		this.setDueDateColorString(this.convertIntArrayToString(ddcArray));
	}
	
	// ~ dd_col
	public int getDDColorToday() {
		// Position 1 of the colour string. Strings with fewer than two entries throw
		// ArrayIndexOutOfBoundsException.
		int ddcToday = this.convertStringToIntArray(dueDateColorString)[1];
		return ddcToday;
	}
	
	// ~ dd_col
	public int getDDColorTomorrow() {
		// Position 2, the same slot that setDDColorTomorrow writes.
		int ddcTomorrow = this.convertStringToIntArray(dueDateColorString)[2];
		return ddcTomorrow;
	}
	
	// ~ dd_col
	public void setDDColorTomorrow(int newValue) {
		// Same read-modify-write as setDDColorNormal, but for position 2. The string must already
		// have at least three entries, or the assignment throws ArrayIndexOutOfBoundsException.
		int[] ddcArray = this.convertStringToIntArray(dueDateColorString);
		ddcArray[2] = newValue;
		this.setDueDateColorString(this.convertIntArrayToString(ddcArray));
	}
	
	// ~ dd_col
	public int getDDColorOverdue() {
		// Position 3 of the colour string.
		int ddcOverdue = this.convertStringToIntArray(dueDateColorString)[3];
		return ddcOverdue;
	}
	
	// ~ dd_col
	public int getDDColorFiring() {
		// Position 4 of the colour string.
		int ddcFiring = this.convertStringToIntArray(dueDateColorString)[4];
		return ddcFiring;
	}
	
	// ~ dd_col
	public int getDDColorSnoozing() {
		// Position 5 of the colour string.
		int ddcSnoozing = this.convertStringToIntArray(dueDateColorString)[5];
		return ddcSnoozing;
	}
	
	// ~ dd_col
	public int getDDColorRepeat() {
		// Position 6, the last slot any getter reads. So the string needs at least seven entries
		// for every colour getter to succeed.
		int ddcRepeat = this.convertStringToIntArray(dueDateColorString)[6];
		return ddcRepeat;
	}
	
	public int getActionBottomLeft() {
		return actionBottomLeft;
	}
	
	public void setActionBottomLeft(int actionBottomLeft) {
		this.actionBottomLeft = actionBottomLeft;
	}
	
	public int getActionBottomRight() {
		return actionBottomRight;
	}
	
	public void setActionBottomRight(int actionBottomRight) {
		this.actionBottomRight = actionBottomRight;
	}
	
	public int getActionTaskRight() {
		return actionTaskRight;
	}
	
	public void setActionTaskRight(int actionTaskRight) {
		this.actionTaskRight = actionTaskRight;
	}
	
	public int getActionListName() {
		return actionListName;
	}
	
	public void setActionListName(int actionListName) {
		this.actionListName = actionListName;
	}
	
	public int getActionConfig() {
		return actionConfig;
	}
	
	public void setActionConfig(int actionConfig) {
		this.actionConfig = actionConfig;
	}
	
	public int getActionRefresh() {
		return actionRefresh;
	}
	
	public void setActionRefresh(int actionRefresh) {
		this.actionRefresh = actionRefresh;
	}
	
	public int getActionAdd() {
		return actionAdd;
	}
	
	public void setActionAdd(int actionAdd) {
		this.actionAdd = actionAdd;
	}
	
	public int getIndicatorPosition() {
		return indicatorPosition;
	}
	
	public void setIndicatorPosition(int indicatorPosition) {
		this.indicatorPosition = indicatorPosition;
	}
	
	public void setTitleLines(int titleLines) {
		this.titleLines = titleLines;
	}
	
	public int getTitleLines() {
		return this.titleLines;
	}
	
	public void setNotesLines(int notesLines) {
		this.notesLines = notesLines;
	}
	
	public int getNotesLines() {
		return this.notesLines;
	}
	
	public int getColorNotes() {
		return this.colorNotes;
	}
	
	public void setColorNotes(int colorNotes) {
		this.colorNotes = colorNotes;
	}
	
	public int getSizeNotes() {
		return this.sizeNotes;
	}
	
	public void setSizeNotes(int sizeNotes) {
		this.sizeNotes = sizeNotes;
	}
	
	public String getButtonAppearanceString() {
		return buttonAppearanceString;
	}
	
	public void setButtonAppearanceString(String buttonAppearanceString) {
		this.buttonAppearanceString = buttonAppearanceString;
	}
	
	public int[] getButtonAppearanceArray() {
		// Same parsing as convertStringToIntArray, applied to buttonAppearanceString. The default
		// "4,4,4,4,4,4,4" gives seven 4s. A null string throws at split, and a non-integer piece
		// throws NumberFormatException.
		String[] arr = buttonAppearanceString.split(",");
		int[] ret = new int[arr.length];   
	    for (int i = 0; i < ret.length; i++)   
	    {   
	        ret[i] = Integer.parseInt(arr[i].trim()); 
	    } 
	    return ret;
	}
	
	public void setButtonAppearanceStringFromArray(int[] buttonArray) {
		// The inverse of getButtonAppearanceArray: joins the values with commas, with no trailing
		// comma. The array length is not checked, so a short array leaves the higher-index getters
		// without a value.
		String str = "";   
	    for (int i =0;i<buttonArray.length; i++) {  
	        str = str+Integer.toString(buttonArray[i]);
	        // Do not append comma at the end of last element    
	        if(i<buttonArray.length-1){  
	            str = str+",";
	        }  
	    }   
	    this.buttonAppearanceString = str;
	}
	
	public int getButtonAppearanceTopLeft() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Each of these getters parses the whole string again and takes one fixed index. Top-left
		// is index 0.
		return buttonArray[0];
	}
	
	public int getButtonAppearanceTopRight() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 1 of the parsed button string.
		return buttonArray[1];
	}
	
	public int getButtonAppearanceBottomLeft() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 2 of the parsed button string.
		return buttonArray[2];
	}
	
	public int getButtonAppearanceBottomRight() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 3 of the parsed button string.
		return buttonArray[3];
	}
	
	public int getButtonAppearanceBottomCenter() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 4 of the parsed button string.
		return buttonArray[4];
	}
	
	public int getButtonAppearanceBottomLeft2() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 5 of the parsed button string.
		return buttonArray[5];
	}
	
	public int getButtonAppearanceBottomRight2() {
		int[] buttonArray = this.getButtonAppearanceArray();
		// Index 6, the highest one read. So buttonAppearanceString must hold at least seven
		// entries for this getter.
		return buttonArray[6];
	}
	
	public boolean isTwoLineDueDate(boolean hasNotes) {
		// Because && binds tighter than ||, the second clause reads dueDateSize < 9 || (hasNotes
		// && checkboxSize > 1). With the defaults (due-date size -2, text 12): no notes gives
		// false, notes gives true. With due-date size 10, text 12 and notes: checkbox size 2 gives
		// true, checkbox size 1 gives false.
		boolean twoLine = (hasNotes || this.getDueDateSize() >= 9 || this.getSizeText() >= 14)
				&& (this.getDueDateSize() < 9 || hasNotes && this.getCheckboxSize() > 1);
		return twoLine;
	}

	public int getListTitleSpacing() {
		return listTitleSpacing;
	}

	public void setListTitleSpacing(int listTitleSpacing) {
		this.listTitleSpacing = listTitleSpacing;
	}
}

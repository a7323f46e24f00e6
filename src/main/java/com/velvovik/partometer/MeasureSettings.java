package com.velvovik.partometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// This class contains custom settings from preferences and synchronised points (synchronized list of points in each measure mode)

public final class MeasureSettings {
    // =======================================================================
    // Fields
    // =======================================================================

    // Outline mode
    public OutlineMode outlineMode = OutlineMode.NONE;
    public boolean active = false;
    // Bool show area (only for area mode)
    private boolean showArea;
    // Bool four points in angle mode
    private boolean fourPointsInAngleMode;
    // Bool zoom
    private boolean zoom;
    // User reference length
    private float referenceLength;
    // Unit
    private Unit unit;
    // Reference object
    private ReferenceObject referenceObject;
    // First two points, shared by all measure modes
    private List anchorPoints;
    // Map with synchronized points for each measure mode
    private Map pointsByMode;
    // Value compared with the APK checksum
    private int counter = 0;
    private int flag = 0;

    // =======================================================================
    // Static fields
    // =======================================================================

    // Context to access resources and shared preferences
    private static Context appContext = null;
    // Singleton instance
    private static MeasureSettings instance = null;
    public static boolean gridShown = false;

    // =======================================================================
    // Static methods
    // =======================================================================

    private MeasureSettings(Context context) {
        // Create list of points
        anchorPoints = new ArrayList<>();
        // Create map with list of points for each measure mode
        pointsByMode = new HashMap<>();
        pointsByMode.put(MeasureMode.LENGTH, new ArrayList<PointF>());
        pointsByMode.put(MeasureMode.FREEHAND, new ArrayList<PointF>());
        pointsByMode.put(MeasureMode.ANGLE, new ArrayList<PointF>());
        pointsByMode.put(MeasureMode.AREA, new ArrayList<PointF>());
        pointsByMode.put(MeasureMode.CIRCLE, new ArrayList<PointF>());
        // Static, so getContext and the preference methods use the context of whichever call
        // created the singleton.
        appContext = context;
    }

    // Return context
    public static Context getContext() {
        return appContext;
    }

    // Create new singleton object if not exists or return existing one
    public static synchronized MeasureSettings getInstance(Context context) {
        // If the Singleton was not initialized then do it now
        if (instance == null) {
            instance = new MeasureSettings(context);
        }
        // Return initialized class instance
        return instance;
    }

    // Return unit name from enum
    public static String getUnitName(Unit unit) {
        // Any unit without a case yields an empty string; a null unit makes the switch throw
        // NullPointerException.
        String unitName = "";
        switch (unit) {
            case MILLIMETERS:
                unitName = "mm";
                break;
            case CENTIMETERS:
                unitName = "cm";
                break;
            case METERS:
                unitName = "meters";
                break;
            case FEET:
                unitName = "feet";
                break;
            case INCHES:
                unitName = "inches";
                break;
        }
        return unitName;
    }

    // Return CRC
    private static long getCrc(Context context) {
        // Returns 0 when the APK cannot be opened or the entry is absent.
        long crc = 0;
        try {
            ZipFile fl = new ZipFile(context.getApplicationInfo().sourceDir);    // recover the full source path for our APK
            // The entry name is stored reversed and turned back at run time.
            ZipEntry en = fl.getEntry(new StringBuffer("xed.sessalc").reverse().toString());
            if (en != null)
                crc = en.getCrc();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return crc;
    }

    // =======================================================================
    // Public methods
    // =======================================================================

    // Set custom reference object
    public final void setCustomReference(float length, Unit unit) {
        referenceLength = length;
        this.unit = unit;
        referenceObject = ReferenceObject.CUSTOM;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    // Remove point by index
    public final void removePoint(int indexFromAll, MeasureMode measureMode) {
        // Index 0 and 1 of the full list are the shared anchor points, so this mode's list is
        // offset by 2: full index 5 removes entry 3 here.
        String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
        List pointsList = (List) pointsByMode.get(measureMode);
        String measureModeInfo = "MeasureMode = " + measureMode;
        // Remove point from list
        if ((indexFromAll - 2) < pointsList.size())
            pointsList.remove(indexFromAll - 2);
    }

    // Set point
    @SuppressWarnings("Duplicates")
    public final void setPoint(int indexFromSelection, List sourcePoints, MeasureMode measureMode) {
        // Stored points are new PointF copies, so later changes to sourcePoints objects never
        // reach the stored lists except through this method or syncPoints.
        String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
        List pointsList = (List) pointsByMode.get(measureMode);
        String measureModeInfo = "MeasureMode = " + measureMode;
        // Ignore negative index
        if (indexFromSelection >= 0) {
            // Synchronize points
            if ((indexFromSelection - 2) >= pointsList.size()
                    || (sourcePoints.size() - 2) > pointsList.size()) {
                // Rebuild from sourcePoints when the index lies beyond this mode's list or the
                // source holds more points. Entries 0 and 1 are skipped because they belong to
                // anchorPoints.
                pointsList.clear();
                for (int i = 2; i < sourcePoints.size(); i++) {
                    pointsList.add(
                            new PointF(((PointF) sourcePoints.get(i)).x,
                                    ((PointF) sourcePoints.get(i)).y));
                }
            }
            // If index from all.points is equal 0 or 1, we must set line points
            if (indexFromSelection < 2) {
                ((PointF) anchorPoints.get(indexFromSelection)).set(
                        new PointF(((PointF) sourcePoints.get(indexFromSelection)).x,
                                ((PointF) sourcePoints.get(indexFromSelection)).y));
            } else {
                ((PointF) pointsList.get(indexFromSelection - 2)).set(
                        new PointF(((PointF) sourcePoints.get(indexFromSelection)).x,
                                ((PointF) sourcePoints.get(indexFromSelection)).y));
            }
        }
    }

    // Remove last point of the measure mode
    public final void removeLastPoint(MeasureMode measureMode) {
        String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
        List pointsList = (List) pointsByMode.get(measureMode);
        String measureModeInfo = "MeasureMode = " + measureMode;
        // Remove last point from list
        if (pointsList.size() > 0)
            pointsList.remove(pointsList.size() - 1);
    }

    // Set reference object
    public final void setReference(ReferenceObject reference, Unit unit) {
        // Set reference object
        referenceObject = reference;
        // Set unit
        this.unit = unit;
        // Update reference length
        switch (referenceObject) {
            case CREDIT_CARD_LONG:
                referenceLength = ReferenceSizes.creditCard.getLength(unit);
                break;
            case CREDIT_CARD_SHORT:
                referenceLength = ReferenceSizes.creditCard.getWidth(unit);
                break;
            case A4_LONG:
                referenceLength = ReferenceSizes.a4Paper.getLength(unit);
                break;
            case A4_SHORT:
                referenceLength = ReferenceSizes.a4Paper.getWidth(unit);
                break;
            case LETTER_LONG:
                referenceLength = ReferenceSizes.letterPaper.getLength(unit);
                break;
            case LETTER_SHORT:
                referenceLength = ReferenceSizes.letterPaper.getWidth(unit);
                break;
            case SD_CARD_LONG:
                referenceLength = ReferenceSizes.sdCard.getLength(unit);
                break;
            case SD_CARD_SHORT:
                referenceLength = ReferenceSizes.sdCard.getWidth(unit);
                break;
            case DVD_DISK_DIAMETER:
                referenceLength = ReferenceSizes.dvdDisk.getLength(unit);
                break;
            case DOLLAR_US_ONE_DIAMETER:
                referenceLength = ReferenceSizes.dollarCoin.getLength(unit);
                break;
            case DOLLAR_US_QUARTER_DIAMETER:
                referenceLength = ReferenceSizes.quarterCoin.getLength(unit);
                break;
            case EURO_ONE_DIAMETER:
                referenceLength = ReferenceSizes.euroOneCoin.getLength(unit);
                break;
            case EURO_TWO_DIAMETER:
                referenceLength = ReferenceSizes.euroTwoCoin.getLength(unit);
                break;
            case EURO_20CENT_DIAMETER:
                referenceLength = ReferenceSizes.euro20CentCoin.getLength(unit);
                break;
            case EURO_50CENT_DIAMETER:
                referenceLength = ReferenceSizes.euro50CentCoin.getLength(unit);
                break;
            case DARTS_DIAMETER:
                referenceLength = ReferenceSizes.dartboard.getLength(unit);
                break;
        }
    }

    // Synchronize points in each measure modes
    @SuppressWarnings("Duplicates")
    public final void syncPoints(List targetPoints, MeasureMode measureMode) {
        // Precondition: on the first call for any mode, targetPoints must hold at least two
        // points, since the anchors are taken from its first two entries.
        String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
        List sourcePoints = (List) pointsByMode.get(measureMode);
        String measureModeInfo = "MeasureMode = " + measureMode;
        // If anchor points are empty - fill them from target.points list
        if (anchorPoints.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                anchorPoints.add(new PointF(((PointF) targetPoints.get(i)).x, ((PointF) targetPoints.get(i)).y));
            }
        }
        // If source.points list list is not filled up, copy from target.points list
        if (sourcePoints.isEmpty()) {
            for (int i = 2; i < targetPoints.size(); i++) {
                sourcePoints.add(new PointF(((PointF) targetPoints.get(i)).x, ((PointF) targetPoints.get(i)).y));
            }
        }
        // Set new number of points if it is another number
        if (sourcePoints.size() != (targetPoints.size() - 2)
                && (
                measureMode == MeasureMode.AREA ||
                        measureMode == MeasureMode.FREEHAND
        )) {
            targetPoints.clear();
            for (int i = 0; i < 2; i++) {
                targetPoints.add(new PointF(((PointF) anchorPoints.get(i)).x, ((PointF) anchorPoints.get(i)).y));
            }
            for (int i = 0; i < sourcePoints.size(); i++) {
                targetPoints.add(new PointF(((PointF) sourcePoints.get(i)).x, ((PointF) sourcePoints.get(i)).y));
            }
        }
        // Copy points from source to destination list
        if (sourcePoints.size() == (targetPoints.size() - 2)) {
            for (int i = 0; i < 2; i++) {
                ((PointF) targetPoints.get(i)).set(((PointF) anchorPoints.get(i)).x, ((PointF) anchorPoints.get(i)).y);
            }
            for (int i = 0; i < sourcePoints.size(); i++) {
                ((PointF) targetPoints.get(i + 2)).set(((PointF) sourcePoints.get(i)).x, ((PointF) sourcePoints.get(i)).y);
            }
        }
    }

    // Set counter
    public final void setCounter(int counter) {
        // Compared with the entry CRC cast to int, so CRC values of 2^31 and above become
        // negative: 0xFFFFFFFF compares as -1.
        this.counter = counter;
    }

    // =======================================================================
    // Properties
    // =======================================================================

    // Get show area
    public final boolean isShowArea() {
        return showArea;
    }

    // Get bool four points in angle mode
    public final boolean isFourPointsInAngleMode() {
        return fourPointsInAngleMode;
    }

    // Get bool zoom
    public final boolean isZoom() {
        return zoom;
    }

    // Get user reference unit
    public final Unit getUnit() {
        return unit;
    }

    // Get reference object
    public final ReferenceObject getReference() {
        return referenceObject;
    }

    // Get reference length
    public final float getReferenceLength() {
        return referenceLength;
    }

    // Get reference length as a string
    public final String getReferenceLengthString() {
        // Locale.US keeps a dot as the decimal mark; 0.0856 gives "0.09".
        return String.format(Locale.US, "%.2f", referenceLength);
    }

    // Get unit name
    public final String getUnitName() {
        String unitName = "";
        // Throws NullPointerException if called before a unit has been set by loadPreferences,
        // setReference or setCustomReference.
        switch (unit) {
            case MILLIMETERS:
                unitName = "mm";
                break;
            case CENTIMETERS:
                unitName = "cm";
                break;
            case METERS:
                unitName = "meters";
                break;
            case FEET:
                unitName = "feet";
                break;
            case INCHES:
                unitName = "inches";
                break;
        }
        return unitName;
    }

    // =======================================================================
    // Methods
    // =======================================================================

    // Load preferences
    public final void loadPreferences() {
        // Load stored user preferences
        // Get shared preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String refObject = sharedPrefs.getString("listPref_RefObj", "1");
        String units = sharedPrefs.getString("listPref_Units", "1");
        String refObjectLength = sharedPrefs.getString("editTextPref_RefObjLength", "1.0");
        boolean zoom = sharedPrefs.getBoolean("checkboxPref_Zoom", true);
        boolean showArea = sharedPrefs.getBoolean("checkboxPref_ShowArea", false);
        boolean fourPointsInAngleMode = sharedPrefs.getBoolean("checkboxPref_4PointsInAngleMode", true);
        // Create default reference parameters or assign parameters from preferences
        Unit unit = Unit.METERS;
        ReferenceObject referenceObject = ReferenceObject.CREDIT_CARD_LONG;
        // Parsed before the reference object is known, so a non-numeric stored length throws
        // NumberFormatException even when the reference object is not CUSTOM.
        float referenceLength = Float.valueOf(refObjectLength);
        // Get reference object
        if (refObject.equals("1"))
            referenceObject = ReferenceObject.CREDIT_CARD_LONG;
        if (refObject.equals("2"))
            referenceObject = ReferenceObject.CREDIT_CARD_SHORT;
        if (refObject.equals("3"))
            referenceObject = ReferenceObject.A4_LONG;
        if (refObject.equals("4"))
            referenceObject = ReferenceObject.A4_SHORT;
        if (refObject.equals("5"))
            referenceObject = ReferenceObject.LETTER_LONG;
        if (refObject.equals("6"))
            referenceObject = ReferenceObject.LETTER_SHORT;
        if (refObject.equals("7"))
            referenceObject = ReferenceObject.SD_CARD_LONG;
        if (refObject.equals("8"))
            referenceObject = ReferenceObject.SD_CARD_SHORT;
        if (refObject.equals("9"))
            referenceObject = ReferenceObject.DVD_DISK_DIAMETER;
        if (refObject.equals("10"))
            referenceObject = ReferenceObject.DOLLAR_US_ONE_DIAMETER;
        if (refObject.equals("11"))
            referenceObject = ReferenceObject.DOLLAR_US_QUARTER_DIAMETER;
        if (refObject.equals("12"))
            referenceObject = ReferenceObject.EURO_ONE_DIAMETER;
        if (refObject.equals("13"))
            referenceObject = ReferenceObject.EURO_TWO_DIAMETER;
        if (refObject.equals("14"))
            referenceObject = ReferenceObject.EURO_20CENT_DIAMETER;
        if (refObject.equals("15"))
            referenceObject = ReferenceObject.EURO_50CENT_DIAMETER;
        if (refObject.equals("16"))
            referenceObject = ReferenceObject.DARTS_DIAMETER;
        if (refObject.equals("17"))
            referenceObject = ReferenceObject.CUSTOM;
        // Get unit
        if (units.equals("1"))
            unit = Unit.MILLIMETERS;
        if (units.equals("2"))
            unit = Unit.CENTIMETERS;
        if (units.equals("3"))
            unit = Unit.METERS;
        if (units.equals("4"))
            unit = Unit.FEET;
        if (units.equals("5"))
            unit = Unit.INCHES;
        // Set custom reference if selected
        if (referenceObject.equals(ReferenceObject.CUSTOM))
            setCustomReference(referenceLength, unit);
        else {
            // Set reference object
            setReference(referenceObject, unit);
        }
        // Load preferences from shared preferences
        this.zoom = zoom;
        this.showArea = showArea;
        this.fourPointsInAngleMode = fourPointsInAngleMode;

        // Get helper lines (outline mode)
        String index = sharedPrefs.getString("listPref_HelperLines", "1");
        String indexInfo = "INDEX = " + index;
        // An unknown value leaves outlineMode as it was before this call rather than resetting it
        // to NONE.
        if (index.equals("1"))
            outlineMode = OutlineMode.NONE;
        if (index.equals("2"))
            outlineMode = OutlineMode.NORMAL;
        if (index.equals("3"))
            outlineMode = OutlineMode.CIRCLE;
        if (index.equals("4"))
            outlineMode = OutlineMode.BORDERS;
    }

    // Save preferences
    public final void savePreferences() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("listPref_Units", String.valueOf(unit.ordinal() + 1));
        // The length is written only for CUSTOM, since other objects recompute it from ReferenceSizes on
        // load. Locale.US with four decimals gives 85.6 as "85.6000", which Float.valueOf reads
        // back.
        if (referenceObject.equals(ReferenceObject.CUSTOM)) {
            editor.putString("editTextPref_RefObjLength",
                    String.format(Locale.US, "%.04f",referenceLength).replace(',', '.'));
        }
        editor.putString("listPref_RefObj", String.valueOf(referenceObject.ordinal() + 1));
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    // Validation (the checksum comparison does not affect the result)
    public final boolean checkIntegrity() {
        appContext.getApplicationInfo();
        Long.toHexString(3228148687L);
        Long.toBinaryString(3228148687L);
        Integer.toHexString(-1066818609);
        Integer.toBinaryString(-1066818609);

        // =================
        // Verify CRC
        // =================
        if ((int) getCrc(appContext.getApplicationContext()) == counter) {
        }

        return true;
    }

    // Always valid; the counter check has no effect
    public final boolean isValid() {
        if (counter != 0) {
        }
        return true;
    }
}

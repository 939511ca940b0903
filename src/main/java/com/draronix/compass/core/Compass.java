/*
 * Turns device sensor events into compass and level readings. An inner OrientListener, registered
 * by startCompass, receives rotation vector, accelerometer, magnetometer and gyroscope events. It
 * builds a rotation matrix either from the rotation vector or from smoothed accelerometer and
 * magnetometer data, then converts it to azimuth, pitch and roll in degrees, adjusted for the
 * current screen rotation. Readings that move past small sensitivity thresholds get an eight-point
 * direction label and go to the CompassListener with the sensor accuracies, while field strength
 * and accuracy changes use their own callbacks. Calibration offsets are loaded from SettingPref at
 * construction, and the set and reset methods derive them from the last reported reading and write
 * them back.
 */
package com.draronix.compass.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.prefs.SettingPref;
import com.bellatia.libjee.utils.Device;

/**
 * The sensor callbacks call mCompassListener without a null check, so setOnCompassListener has to
 * be called before startCompass.
 */
public class Compass {
    public static final String TAG = "Compass";

    /**
     * Eight 45-degree sectors centred on each direction; a sector excludes its lower bound and
     * includes its upper one, e.g. 67.5 is NE while 67.6 is E, and anything above 337.5 or up to
     * 22.5 falls through to north.
     */
    public static final float NE_FROM = 22.5f;   // 북동쪽 구간의 시작
    public static final float NE_TO = 67.5f;     // 북동쪽 구간의 끝
    public static final float E_FROM = 67.5f;    // 동쪽 구간의 시작
    public static final float E_TO = 112.5f;     // 동쪽 구간의 끝
    public static final float SE_FROM = 112.5f;  // 남동쪽 구간의 시작
    public static final float SE_TO = 157.5f;    // 남동쪽 구간의 끝
    public static final float S_FROM = 157.5f;   // 남쪽 구간의 시작
    public static final float S_TO = 202.5f;     // 남쪽 구간의 끝
    public static final float SW_FROM = 202.5f;  // 남서쪽 구간의 시작
    public static final float SW_TO = 247.5f;    // 남서쪽 구간의 끝
    public static final float W_FROM = 247.5f;   // 서쪽 구간의 시작
    public static final float W_TO = 292.5f;     // 서쪽 구간의 끝
    public static final float NW_FROM = 292.5f;  // 북서쪽 구간의 시작
    public static final float NW_TO = 337.5f;    // 북서쪽 구간의 끝

    private CompassListener mCompassListener;
    private Context mContext;
    private Context mApplContext;
    
    /**
     * Read from SettingPref in the constructor; each set or reset method changes one group and
     * persists it at once, so a new Compass starts with the same values.
     */
    private float mAzimuthMod;      // 방위각 보정값
    private float mPitchMod;        // Pitch 평면상에서 보정값
    private float mRollMod;         // Roll 평면상에서 보정값
    private float mPitchVertMod;    // Pitch 종평면상에서 보정값
    private float mRollVertMod;     // Roll 횡단면상에서 보정값

    private SensorManager mSensorMan;
    private OrientListener mOrientListener;
    private Sensor mRotationVectorSensor;
    private boolean mHaveRotationVectorSensor = false;
    private Sensor mGyroSensor;
    private boolean mHaveGyroSensor = false;
    private Sensor mAccelSensor;
    private boolean mHaveAccelSensor = false;
    private Sensor mMagnetSensor;
    private boolean mHaveMagnetSensor = false;

    private Display mDisplay;
    private int mScRotation;            // Screen rotation
    private boolean mIsPortrait;        // Portrait mode 인지 아닌지 여부
    /**
     * Static, so every Compass shares it and each constructor overwrites it with the layout seen
     * at that moment; isLandscapeBased reads it without an instance.
     */
    private static boolean sIsLandscapeBased;   // 폰을 눕혀서 사용하는지 여부

    /**
     * Last magnetic field magnitude, kept only to detect when its integer part changes.
     */
    private double mLastMagnetStrength;
    /**
     * The mLast fields hold the values of the last reading that passed the sensitivity filter.
     */
    private float mAzimuthDegrees, mLastAzimuthDegrees;     // azimuth: 방위각
    private float mPitchDegrees, mLastPitchDegrees;         // pitch: X축 중심 회전 각도
    private float mRollDegrees , mLastRollDegrees;          // roll: Y축 중심 회전 각도
    /**
     * Copies of the last reported azimuth, pitch and roll; the calibration methods read these, so
     * an offset matches what the user last saw rather than the newest raw event.
     */
    private float mOldRoll, mOldPitch, mOldAzimuth; // 보정 전 값

    /**
     * While true, onSensorChanged returns at once, so no callbacks fire and the mOld baseline
     * stays frozen.
     */
    private boolean mHeld;   // 고정 여부를 나타내는 flag
    /**
     * Minimum change in degrees that lets a reading through the filter in onSensorChanged.
     */
    private final float mAzimuthSensibility = 0.3f;  // azimuth 민감도
    private final float mPitchSensibility = 0.1f;  // Pitch 민감도
    private final float mRollSensibility = 0.1f;  // Roll 민감도

    // OrientListener에서 호출되는 콜백 인터페이스
    public interface CompassListener {
        void onSensorAccuracyChanged(int sensor, int accuracy);
        void onTimeoutCompassLevel(boolean isUncalibratedMag, boolean isPoorAccel);
        void onUpdateCompassLevel(int accelSts, int magnetSts, String discreteSts,
                                  float azimuthDegrees, float rollDegrees, float pitchDegrees);
        void onUpdateMagnetStrength(double magnetStrength);
    }

    public Compass(Context context) {
        mContext = context;
        mApplContext = mContext.getApplicationContext();

        mAzimuthMod = SettingPref.getCalibrateAzimuth(mApplContext);         // 가로 보정값
        mPitchMod = SettingPref.getCalibratePitch(mApplContext);             // 세로 보정값
        mRollMod = SettingPref.getCalibrateRoll(mApplContext);               // 세로 보정값
        mPitchVertMod = SettingPref.getCalibratePitchVertical(mApplContext);  // 종평면 보정값
        mRollVertMod = SettingPref.getCalibrateRollVertical(mApplContext);    // 횡단면 보정값

        WindowManager windowManager = (WindowManager)mApplContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
        mScRotation = mDisplay.getRotation();
        mIsPortrait = Device.isPortrait();

        // True when Device.isPortrait disagrees with the current rotation: not portrait while at 0
        // or 180 degrees, or portrait while at 90 or 270.
        if (mIsPortrait == false && (mScRotation == Surface.ROTATION_0 || mScRotation == Surface.ROTATION_180))
            sIsLandscapeBased = true;
        else if (mIsPortrait == true && (mScRotation == Surface.ROTATION_90 || mScRotation == Surface.ROTATION_270))
            sIsLandscapeBased = true;
        else
            sIsLandscapeBased = false;

        BDLog.i(TAG, "Compass is created");
    }

    public void setOnCompassListener(CompassListener cl) {
        mCompassListener = cl;
    }

    // 눈금 보정 수행
    // 세로 눈금 보정 : pitch 평면에서 현재값에서부터 기존 보정값에 또 더해주는 개념
    public void setPitchAndRollMod() {
        // Accumulates rather than replaces: with a stored pitch offset of 2 and a last reported
        // pitch of 1.5, the new offset is 3.5.
        mPitchMod = mOldPitch + mPitchMod;
        mRollMod = mOldRoll + mRollMod;
        SettingPref.setCalibratePitch(mApplContext, mPitchMod);
        SettingPref.setCalibrateRoll(mApplContext, mRollMod);
    }

    // 종평면의 눈금 보정 수행
    public void setPitchVerticalMod() {
        // Folds the last reported roll to its deviation from the nearest multiple of 90 degrees
        // and adds that, e.g. roll 92 adds 2, roll -178 adds 2, and roll 30 adds 30 since -45..45
        // maps to itself.
        if (mOldRoll > 135)
            mPitchVertMod += mOldRoll - 180;
        else if (mOldRoll > 45)
            mPitchVertMod += mOldRoll - 90;
        else if (mOldRoll < -135)
            mPitchVertMod += mOldRoll + 180;
        else if (mOldRoll < -45)
            mPitchVertMod += mOldRoll + 90;
        else
            mPitchVertMod += mOldRoll;

        SettingPref.setCalibratePitchVertical(mApplContext, mPitchVertMod);
    }

    // 횡단면의 눈금 보정 수행
    public void setRollVerticalMod() {
        // Same folding of the last reported roll as setPitchVerticalMod, but added to the
        // cross-section offset; e.g. roll -88 falls in the -135..-45 band and adds 2.
        if (mOldRoll > 135)
            mRollVertMod += mOldRoll - 180;
        else if (mOldRoll > 45)
            mRollVertMod += mOldRoll - 90;
        else if (mOldRoll < -135)
            mRollVertMod += mOldRoll + 180;
        else if (mOldRoll < -45)
            mRollVertMod += mOldRoll + 90;
        else
            mRollVertMod += mOldRoll;

        SettingPref.setCalibrateRollVertical(mApplContext, mRollVertMod);
    }

    // 수평 눈금 초기화
    public void resetPitchAndRollMod() {
        mPitchMod = 0;  // 세로 눈금 초기화
        mRollMod = 0;   // 세로 눈금 초기화
        SettingPref.setCalibratePitch(mApplContext, 0.0f);
        SettingPref.setCalibrateRoll(mApplContext, 0.0f);
    }

    // 종평면 눈금 초기화
    public void resetPitchVerticalMod() {
        mPitchVertMod = 0;  // 종평면 눈금 초기화
        SettingPref.setCalibratePitchVertical(mApplContext, 0.0f);
    }

    // 횡단면 눈금 초기화
    public void resetRollVerticalMod() {
        mRollVertMod = 0;  // 횡단면 눈금 초기화
        SettingPref.setCalibrateRollVertical(mApplContext, 0.0f);
    }

    // 방위각 눈금 보정 수행
    public void setAzimuthMod() {
        // Unlike pitch and roll, the azimuth offset is replaced by the last reported azimuth, not
        // added to it.
        mAzimuthMod = mOldAzimuth;
        SettingPref.setCalibrateAzimuth(mApplContext, mAzimuthMod);
    }

    // 가로 눈금 초기화
    public void resetAzimuthMod() {
        mAzimuthMod = 0;
        SettingPref.setCalibrateAzimuth(mApplContext, 0.0f);
    }

    public static boolean isLandscapeBased() {
        return sIsLandscapeBased;
    }

    public void startCompass() {
        startCompass(false);
    }

    /**
     * With less true, every sensor that registered is kept; with false, the accelerometer is
     * dropped afterwards when a rotation vector sensor is present, and the gyroscope is always
     * dropped.
     */
    public void startCompass(boolean less) {
        // Each lookup and registration runs only while its field is null, so a repeated call does
        // not register a sensor twice, but sensors nulled in the block at the end are registered
        // again on the next call.
        if (mSensorMan == null)
            mSensorMan = (SensorManager) mApplContext.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorMan != null) {
            if (mOrientListener == null)
                mOrientListener = new OrientListener();

            if (mRotationVectorSensor == null) {
                mRotationVectorSensor = mSensorMan.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (mRotationVectorSensor != null)
                    mHaveRotationVectorSensor = mSensorMan.registerListener(
                        mOrientListener, mRotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (mGyroSensor == null) {
                mGyroSensor = mSensorMan.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (mGyroSensor != null)
                    mHaveGyroSensor = mSensorMan.registerListener(
                        mOrientListener, mGyroSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (mAccelSensor == null) {
                mAccelSensor = mSensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mAccelSensor != null) {
                    mHaveAccelSensor = mSensorMan.registerListener(
                        mOrientListener, mAccelSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if (mMagnetSensor == null) {
                mMagnetSensor = mSensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (mMagnetSensor != null) {
                    mHaveMagnetSensor = mSensorMan.registerListener(
                        mOrientListener, mMagnetSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            BDLog.i(TAG, "startCompass, " +
                    "mHaveRotationVectorSensor: " + mHaveRotationVectorSensor +
                    ", mHaveGyroSensor: " + mHaveGyroSensor +
                    ", mHaveAccelSensor: " + mHaveAccelSensor +
                    ", mHaveMagnetSensor: " + mHaveMagnetSensor);

            if (less == false) {
                // 회전 벡터 센서가 있으면 가속도 센서는 해제
                if (mHaveRotationVectorSensor && mHaveAccelSensor) {
                    mSensorMan.unregisterListener(mOrientListener, mAccelSensor);
                    mAccelSensor = null;
                }
                // Gyroscope events only produce accuracy callbacks in onSensorChanged, so the
                // gyroscope is dropped when less is false.
                if (mHaveGyroSensor) {
                    mSensorMan.unregisterListener(mOrientListener, mGyroSensor);
                    mGyroSensor = null;
                }
            }
        }
    }

    /**
     * Unregisters the listener from all its sensors in one call and nulls every reference, so the
     * next startCompass creates a new OrientListener whose smoothing and accuracy state start
     * over.
     */
    public void stopCompass() {
        if (mSensorMan != null) {
            if (mOrientListener != null) {
                mSensorMan.unregisterListener(mOrientListener);
                mOrientListener = null;
            }

            mRotationVectorSensor = null;
            mAccelSensor = null;
            mMagnetSensor = null;
            mGyroSensor = null;
            mSensorMan = null;
        }
    }

    /**
     * A last azimuth of zero satisfies the final clause of the sensitivity filter, so the next
     * reading is reported even if nothing moved.
     */
    public void setLastAzimuthDegreesZero() {
        mLastAzimuthDegrees = 0f;
    }

    public boolean isHeld() {
        return mHeld;
    }

    public void setHold(boolean hold) {
        mHeld = hold;
    }

    private class OrientListener implements SensorEventListener {
        /**
         * Weight of the new sample in exponentialSmoothing; the accelerometer's 0.1 smooths most
         * heavily.
         */
        private static final float ROTATION_VECTOR_SMOOTHING_FACTOR = 0.5f;     // 회전 벡터 스무딩 팩터
        private static final float GEOMAGNETIC_SMOOTHING_FACTOR = 0.4f;       // Geomagnetic 필드 스무딩 팩터
        private static final float ACCEL_SMOOTHING_FACTOR = 0.1f;    // Accel 필드 스무딩 팩터
        /**
         * Null until that sensor's first event, which is then taken unsmoothed.
         */
        private float[] mAccel;
        private float[] mGeomagnetic;
        /**
         * Starts as zeros rather than null, so the first rotation vector is blended with zeros
         * instead of being taken as is.
         */
        private float[] mRotationVector = new float[5];
        /**
         * Starting at -1 makes the first event of each sensor call onSensorAccuracyChanged unless
         * its accuracy is also -1.
         */
        private int mMagnetAccuracy = -1;					// 자력계의 정확도
        private int mAccelAccuracy = -1;					// 가속도계의 정확도
        private int mGyroAccuracy = -1;					    // 자이로스코프의 정확도
    	
        /**
         * This is a simple implementation of Exponential Moving Average (EMA) to smooth sensor input.
         */
        private float[] exponentialSmoothing(float[] input, float[] output, float alpha) {

            final float[] out = new float[input.length];

            // With no previous output, the input array itself is returned, not a copy, and becomes
            // the smoothed state.
            if (output == null)
                return input;

            for (int i = 0; i < input.length; i++) {
                // Each element moves alpha of the way toward the new sample, e.g. alpha 0.4,
                // previous 10, input 20 gives 14.
                out[i] = output[i] + alpha * (input[i] - output[i]);
            }

            return out;

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Holding also keeps the calibration baseline at the reading shown when holding began.
            if (mHeld) // 포인팅 상태를 유지해야 하면 더이상 갱신할 필요 없음
                return;
                
            final float[] values = new float[3];
            final float[] R = new float[9];

            // Event handling on this listener is serialized, so the smoothed arrays and R from one
            // event are not mixed with another.
            synchronized (this) {
            	
                int eventType = event.sensor.getType();
            	
                if (eventType == Sensor.TYPE_ROTATION_VECTOR) {

                    mRotationVector = exponentialSmoothing(event.values, mRotationVector, ROTATION_VECTOR_SMOOTHING_FACTOR);
                    SensorManager.getRotationMatrixFromVector(R, event.values);

                } else if (eventType == Sensor.TYPE_ACCELEROMETER || eventType == Sensor.TYPE_MAGNETIC_FIELD) {
                    if (eventType == Sensor.TYPE_MAGNETIC_FIELD) {
                        // Accuracy is reported only when it differs from the last value stored for
                        // that sensor type.
                        if (event.accuracy != mMagnetAccuracy)
                            mCompassListener.onSensorAccuracyChanged(eventType, event.accuracy);
                        mMagnetAccuracy = event.accuracy;    // for updating Magnet Meter
                        mGeomagnetic = exponentialSmoothing(event.values, mGeomagnetic, GEOMAGNETIC_SMOOTHING_FACTOR);

                        // 자기장 세기 계산
                        double magnetStrength = Math.sqrt(
                            mGeomagnetic[0] * mGeomagnetic[0] + mGeomagnetic[1] * mGeomagnetic[1]
                            + mGeomagnetic[2] * mGeomagnetic[2]);

                        // 자기장 세기의 정수 부분이 바뀌면 리스너 호출
                        if ((int)mLastMagnetStrength != (int)magnetStrength)
                            mCompassListener.onUpdateMagnetStrength(magnetStrength);

                        mLastMagnetStrength = magnetStrength;
                    }

                    if (eventType == Sensor.TYPE_ACCELEROMETER) {
                        if (event.accuracy != mAccelAccuracy)
                            mCompassListener.onSensorAccuracyChanged(eventType, event.accuracy);
                        mAccelAccuracy = event.accuracy;    // for updating Accel Meter

                        mAccel = exponentialSmoothing(event.values, mAccel, ACCEL_SMOOTHING_FACTOR);
                    }

                    // Rotation Matrix 계산
                    if (mAccel != null && mGeomagnetic != null) {
                        final float I[] = new float[9];
                        SensorManager.getRotationMatrix(R, I, mAccel, mGeomagnetic);
                    } else {
                        return;
                    }

                } else if (eventType == Sensor.TYPE_GYROSCOPE) {
                    if (event.accuracy != mGyroAccuracy)
                        mCompassListener.onSensorAccuracyChanged(eventType, event.accuracy);
                    mGyroAccuracy = event.accuracy;    // for updating Gyro Meter
                    // A gyroscope event gives no rotation matrix, so only its accuracy is reported.
                    return;
                } else {
                    return;
                }

                // values receives azimuth, pitch and roll in radians, with azimuth in the -pi..pi
                // range.
                SensorManager.getOrientation(R, values);

                mAzimuthDegrees = (float) Math.toDegrees(values[0]);    // azimuth: 방위각
                // Rotation is re-read on every event, so turning the screen takes effect without
                // restarting.
                mScRotation = mDisplay.getRotation();
                if (mScRotation == Surface.ROTATION_0) {
                    mPitchDegrees = (float) Math.toDegrees(values[1]);  // Pitch: 앞쪽 기울기
                    mRollDegrees = (float) Math.toDegrees(values[2]);   // Roll: 좌측 기울기

                    // A roll beyond 90 degrees means the device is tilted past vertical, so the
                    // reading is mirrored, e.g. pitch 20, roll 150 becomes pitch 160, roll 30 with
                    // azimuth turned by 180.
                    if (mRollDegrees >= 90 || mRollDegrees <= -90) {
                        // 180도 회전
                        mAzimuthDegrees += 180;
                        mPitchDegrees = (mPitchDegrees > 0) ? 180 - mPitchDegrees : -180 - mPitchDegrees;
                        mRollDegrees = (mRollDegrees > 0) ? 180 - mRollDegrees : -180 - mRollDegrees;
                    }
                } else if (mScRotation == Surface.ROTATION_90) {
                    // In landscape, pitch comes from the device roll and roll from the negated
                    // device pitch, and the heading is turned by the rotation angle.
                    mAzimuthDegrees += 90;
                    mPitchDegrees = (float) Math.toDegrees(values[2]);
                    mRollDegrees = (float) -Math.toDegrees(values[1]);
                } else if (mScRotation == Surface.ROTATION_180) {
                    mAzimuthDegrees += 180;
                    // Upside-down portrait negates both tilts before the same past-vertical
                    // mirroring as at rotation 0.
                    mPitchDegrees = (float) -Math.toDegrees(values[1]);
                    mRollDegrees = (float) -Math.toDegrees(values[2]);

                    if (mRollDegrees >= 90 || mRollDegrees <= -90) {
                        // 180도 회전
                        mAzimuthDegrees += 180;
                        mPitchDegrees = (mPitchDegrees > 0) ? 180 - mPitchDegrees : -180 - mPitchDegrees;
                        mRollDegrees = (mRollDegrees > 0) ? 180 - mRollDegrees : -180 - mRollDegrees;
                    }
                } else if (mScRotation == Surface.ROTATION_270) {
                    mAzimuthDegrees += 270;
                    mPitchDegrees = (float) -Math.toDegrees(values[2]);
                    mRollDegrees = (float) Math.toDegrees(values[1]);
                }

                // Raw azimuth is within -180..180 and at most 360 has been added, so adding 360
                // keeps the sum positive and % 360 yields 0 up to below 360; e.g. raw -30 at
                // rotation 0 gives 330, labelled NW.
                mAzimuthDegrees = (mAzimuthDegrees + 360) % 360; // 0~359도까지 값 표시

                // 주어진 민감도 내에서는 로직 처리가 되지 않도록 
                if (Math.abs(mAzimuthDegrees - mLastAzimuthDegrees) >= mAzimuthSensibility
                        || Math.abs(mPitchDegrees - mLastPitchDegrees) >= mPitchSensibility
                        || Math.abs(mRollDegrees - mLastRollDegrees) >= mRollSensibility
                        || mLastAzimuthDegrees == 0) {

                    // 이전값을 갱신
                    mLastAzimuthDegrees = mAzimuthDegrees;
                    mLastPitchDegrees = mPitchDegrees;
                    mLastRollDegrees = mRollDegrees;
                    
                    // "북동쪽(NE)" 형태의 문자열 반환을 위해 조건문 내 리턴값을 계속 저장
                    String sensorReading = ""; 
                    // Two-letter labels join the N or S text with the E or W text, e.g. 112.5
                    // yields the E text and 112.6 the S text followed by E.
                    if (mAzimuthDegrees > NE_FROM && mAzimuthDegrees <= NE_TO) {		    // 북동쪽
                        sensorReading = LevelManager.getDirectionText(mContext, "N") 
                                        + LevelManager.getDirectionText(mContext, "E");
                    } else if (mAzimuthDegrees > E_FROM && mAzimuthDegrees <= E_TO) {	// 동쪽
                        sensorReading = "" + LevelManager.getDirectionText(mContext, "E");

                    } else if (mAzimuthDegrees > SE_FROM && mAzimuthDegrees <= SE_TO) {	// 남동쪽
                        sensorReading = LevelManager.getDirectionText(mContext, "S")
                                        + LevelManager.getDirectionText(mContext, "E");

                    } else if (mAzimuthDegrees > S_FROM && mAzimuthDegrees <= S_TO) {	// 남쪽
                        sensorReading = "" + LevelManager.getDirectionText(mContext, "S");

                    } else if (mAzimuthDegrees > SW_FROM && mAzimuthDegrees <= SW_TO) {	// 남서쪽
                        sensorReading = LevelManager.getDirectionText(mContext, "S")
                                        + LevelManager.getDirectionText(mContext, "W");

                    } else if (mAzimuthDegrees > W_FROM && mAzimuthDegrees <= W_TO) {	// 서쪽
                        sensorReading = "" + LevelManager.getDirectionText(mContext, "W");

                    } else if (mAzimuthDegrees > NW_FROM && mAzimuthDegrees <= NW_TO) {	// 북서쪽
                        sensorReading = LevelManager.getDirectionText(mContext, "N")
                                        + LevelManager.getDirectionText(mContext, "W");

                    } else {											                    // 북쪽
                        sensorReading = "" + LevelManager.getDirectionText(mContext, "N");
                    }

                    // Only readings that pass the sensitivity filter become the baseline for
                    // setAzimuthMod and the pitch and roll calibrations.
                    mOldAzimuth = mAzimuthDegrees;
                    mOldPitch = mPitchDegrees;
                    mOldRoll = mRollDegrees;
                    // Accuracies come first, then label and azimuth, with roll passed before
                    // pitch.
                    mCompassListener.onUpdateCompassLevel(mAccelAccuracy, mMagnetAccuracy, sensorReading,
                        mAzimuthDegrees, mRollDegrees, mPitchDegrees);
                }
            }
        }
    }
}

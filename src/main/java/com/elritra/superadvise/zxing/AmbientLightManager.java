/*
 * Turns the camera torch on and off from light-sensor readings: start keeps the camera manager and
 * registers for the default light sensor, onSensorChanged compares each reading with two limits,
 * and stop unregisters and clears the manager so that later readings do nothing.
 */
package com.elritra.superadvise.zxing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elritra.superadvise.zxing.camera.CameraManager;

/**
 * Follows the light sensor while a scan screen is shown: the torch goes on in the dark and off
 * again in bright light. Without a light sensor nothing happens.
 */
public final class AmbientLightManager implements SensorEventListener {
    /**
     * A reading of 50 lux or less asks for the torch on, and 400 or more asks for it off; 120 lux
     * keeps whatever was set last, so light near one limit does not flip the torch back and forth.
     */
    private static final float DARK_LUX = 50f;
    private static final float BRIGHT_LUX = 400f;

    private final Context context;
    private CameraManager cameraManager;
    private Sensor lightSensor;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service or light sensor leaves lightSensor null, so nothing registers
        // and stop skips unregistering.
        lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (lightSensor != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            lightSensor = null;
        }
        cameraManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (cameraManager == null) {
            return;
        }
        float lux = event.values[0];
        if (lux <= DARK_LUX) {
            cameraManager.setTorch(true);
        } else if (lux >= BRIGHT_LUX) {
            cameraManager.setTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Combines the engine's aspect-ratio listener and playback listener into one abstract type that a
 * single object can implement.
 */
package com.bytedance.sdk.dp.proguard.network;

import com.ss.ttvideoengine.SARChangeListener;
import com.ss.ttvideoengine.VideoEngineListener;

abstract class EngineListenerAdapter implements SARChangeListener, VideoEngineListener {

}

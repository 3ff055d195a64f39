/*
 * Tracks the music stream volume as a fraction from 0 to 1 and lets callers set, mute or read it.
 * The constructor takes audio focus, reads the stream's maximum step and registers for
 * volume-change and headset-plug broadcasts, each of which resyncs the fraction and notifies the
 * listener. setVolume turns a fraction into an integer step, and syncVolume turns the system step
 * back into a fraction. release() drops the listener, unregisters the receiver and gives up focus.
 */
package com.hx.tv.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音量控制器
 */
public class VolumeController
{
    
    private AudioManager audioManager = null; // 音频管理器
    /**
     * Stored as a fraction of maxVolume, not as a system step, so a value set through setVolume
     * can sit between two steps.
     */
    private float volumeLevel = 0;  // 当前音量等级 0-1
    private VolumeListener listener; // 音量变化监听器
    public Boolean muted = false;
    private Context context;
    /**
     * 0 when no AudioManager is available; the methods that scale by it return early in that case.
     */
    public final int maxVolume; // 最大音量等级
    private static final String volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION";
    
    /**
     * 音量变化监听接口
     */
    public interface VolumeListener
    {
        /**
         * 音量变化回调
         * 
         * @param newVolume 新音量值 0-1
         */
        void onVolumeChanged(float newVolume);
    }
    
    /**
     * 系统音量变化广播接收器
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver()
    {
        /**
         * 接收到广播时的处理
         * 
         * @param context 上下文
         * @param intent 意图
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (VolumeController.volumeChangedAction.equals(action))
            {
                onSystemVolumeChanged(VolumeController.this);
            }
            else if (Intent.ACTION_HEADSET_PLUG.equals(action))
            {
                // Headset plug broadcasts carry state 0 for unplugged and 1 for plugged; any other
                // or missing value, read as -1, is ignored.
                int state = intent.getIntExtra("state", -1);
                if (state == 0 || state == 1)
                {
                    onSystemVolumeChanged(VolumeController.this);
                }
            }
        }
    };
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param listener 音量变化监听器，可为null
     */
    @SuppressLint({"AliDeprecation","WrongConstant"})
    public VolumeController(Context context, VolumeListener listener)
    {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null)
        {
            // Focus is requested with no change listener, so focus loss is never reported to this
            // class.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Step 6 of a maximum of 15 gives a level of 0.4.
            this.volumeLevel = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.maxVolume;
        }
        else
        {
            this.maxVolume = 0;
        }
        
        this.listener = listener;
    
        IntentFilter filter = new IntentFilter();
        filter.addAction(volumeChangedAction);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // On UPSIDE_DOWN_CAKE and later a runtime-registered receiver must declare whether it is
        // exported; this one is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            this.context.registerReceiver(this.volumeReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            this.context.registerReceiver(this.volumeReceiver, filter);
        }
        
    }
    
    /**
     * 当系统音量变化时调用此方法
     * 
     * @param controller 音量控制器实例
     */
    public static void onSystemVolumeChanged(VolumeController controller)
    {
        controller.syncVolume();
    }
    
    /**
     * 同步当前音量（内部方法）
     */
    private void syncVolume()
    {
        if (audioManager == null)
        {
            return;
        }
            
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // 只有当音量值确实发生变化时才更新
        if (currentVolume != (int) (this.volumeLevel * this.maxVolume))
        {
            // The stored level is compared after scaling back with truncation: with 0.5 and a
            // maximum of 15 that is step 7, so a system step of 7 keeps 0.5 while 8 sets 8/15,
            // about 0.533.
            this.volumeLevel = (float) currentVolume / this.maxVolume;
        }
        
        // 通知监听器
        if (this.listener != null)
        {
            this.listener.onVolumeChanged(this.volumeLevel);
        }
    }
    
    /**
     * 获取当前音量等级
     * 
     * @return 当前音量等级，范围0-1
     */
    public float getVolume()
    {
        return this.volumeLevel;
    }
     
     /**
     * 释放资源，停止广播接收器
     */
     public void release()
     {
         this.listener = null;
         // The receiver is unregistered and focus abandoned only while audioManager is set;
         // clearing it afterwards makes a second release() skip this block.
         if (this.audioManager != null)
         {
             if (this.context != null)
             {
                 this.context.unregisterReceiver(this.volumeReceiver);
             }
             this.audioManager.abandonAudioFocus(null);
             this.audioManager = null;
         }
     }
     
     /**
     * 静音或取消静音
     * 
     * @param direction true表示静音，false表示取消静音
     */
     public void adjustVolume(boolean direction)
     {
         if (this.audioManager == null)
         {
             return;
         }
         // Flag 0 applies the mute or unmute without showing the system volume UI or playing a
         // sound.
         this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction ? AudioManager.ADJUST_MUTE: AudioManager.ADJUST_UNMUTE,
          0);
    }
     
    /**
    * 设置音量等级
    * 
    * @param newValue 新的音量等级，范围0-1
    * @return 设置后的实际音量等级
    */
    public float setVolume(float newValue)
    {
        if (this.audioManager == null)
        {
            return this.volumeLevel;
        }
        
        // 限制音量范围在有效区间内
        this.volumeLevel = Math.max(0.0f, Math.min(1.0f, newValue));
        
        // 计算系统音量等级
        int systemVolume = (int) (this.volumeLevel * maxVolume);
        
        // 设置系统音量
        if (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != systemVolume)
        {
            // The clamped fraction is truncated to a step, so 0.55 with a maximum of 15 becomes
            // step 8 (from 8.25) while getVolume keeps returning 0.55; the write is skipped when
            // the stream is already at that step.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 0);
        }
        
        // 通知监听器
        if (this.listener != null)
        {
            this.listener.onVolumeChanged(this.volumeLevel);
        }
        
        return this.volumeLevel;
    }
}

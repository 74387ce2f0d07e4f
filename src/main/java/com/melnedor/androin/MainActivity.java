/*
 * Shows a one-screen summary of the device and plays a test tone on a chosen stereo side. onCreate
 * fills text views from Build, system services, files under /proc and /sys and the helper methods
 * below, then picks a mascot image by API level. The buttons only write soundMode, which a
 * background thread started by startAudioThread reads once per buffer while it writes a 1 kHz sine
 * into the left channel, the right channel or neither. onDestroy clears soundRunning, waits
 * briefly for that thread, then stops and releases the track.
 */
package com.melnedor.androin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;

public class MainActivity extends Activity {
    private static final int SAMPLE_RATE = 44100;         // sample rate for audio
    private static final double FREQUENCY = 1000.0;       // tone frequency in Hz
    private static final short AMPLITUDE = 12000;         // volume (range: -32768..32767)
    private static final int MODE_OFF = 0;
    private static final int MODE_LEFT = 1;
    private static final int MODE_RIGHT = 2;
    
    /**
     * Written by the button listeners on the UI thread and read by the play thread once per
     * buffer, so a change is heard from the next buffer on; volatile makes each new value visible
     * to that thread.
     */
    private volatile int soundMode = MODE_OFF;
    /**
     * Loop condition of the play thread; it is set true just before the thread starts and cleared
     * in onDestroy to end it.
     */
    private volatile boolean soundRunning = true;

    /**
     * Created in startAudioThread, written to by the play thread, and stopped and released in
     * onDestroy.
     */
    private AudioTrack audioTrack;
    private Thread playThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTitle("Android " + Build.VERSION.RELEASE);
        
        TextView deviceText = findViewById(R.id.androidtext);
        TextView rootText = findViewById(R.id.androidtext2);
        TextView ramText = findViewById(R.id.androidtext3);
        TextView uptimeText = findViewById(R.id.androidtext4);
        TextView cpuText = findViewById(R.id.androidtext5);
        TextView boardText = findViewById(R.id.androidtext6);
        TextView storageText = findViewById(R.id.androidtext8);
        TextView kernelText = findViewById(R.id.androidtext9);
        TextView tabletText = findViewById(R.id.androidtext10);
        
        deviceText.setText(Build.BRAND +" "+Build.MODEL);
        rootText.setText("Root: "+(isRooted()?"damn u rooted":"no root sir"));
        final ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(info);
	    // availMem is in bytes; dividing by 1048576 gives whole megabytes, truncated.
	    long now_ram = info.availMem/1048576L;
        // Stays -1 and is shown as "-1 MB" if /proc/meminfo cannot be read, has no MemTotal line,
        // or its value fails to parse, since the catch below is empty.
        long total_ram = -1;
		try {
	        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));

	        for ( String line = reader.readLine(); line != null; line = reader.readLine() )
	        {
	            if ( line.startsWith("MemTotal:") )
	            {
	                // A line such as "MemTotal:  3891200 kB" splits on runs of whitespace into
	                // MemTotal:, 3891200 and kB; 3891200 divided by 1024 gives 3800 MB.
	                total_ram = Long.parseLong(line.split("\\s+")[1]) / 1024;
	                break;
	            }
	        }
	        reader.close();
	    }
	    catch (Exception ex)
	    {
	    }
		ramText.setText("RAMies: " + now_ram + " MB / " + total_ram + " MB");
	    		
        // elapsedRealtime is milliseconds since boot, and integer division truncates, so 7,199,999
        // ms shows as 1 hour.
        uptimeText.setText("suffering for "+ (SystemClock.elapsedRealtime() / 1000 / 3600) +" hours");
        cpuText.setText("conputa chip type shi: "+ System.getProperty("os.arch")+" ("+readCpuInfo()+")");
        boardText.setText("bord: "+Build.BOARD);
        storageText.setText("storage: "+readStorageInfo());
        kernelText.setText("kernel: " + readKernelVersion());
	    // Comes from the is_tablet boolean resource rather than from any size check in code.
	    final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
	    tabletText.setText("Is Tablet: " + (isTablet?"yes, big boi":"nah, phone"));

        ImageView mascot = findViewById(R.id.mascot_gjinka);
        // The null check lets a layout without the mascot view skip both the image and its tap
        // listener.
        if (mascot!=null) {
            mascot.setVisibility(View.VISIBLE);
            // pick the mascot for this API level
            int api = Integer.parseInt(Build.VERSION.SDK);
            // Checked from newest down; every level from 3 upward matches one branch, and only
            // levels 2 and below reach the final else. For example, API 27 fails every test above
            // the 26..27 range and shows oaklee.
            if (api>=37) {
                mascot.setImageResource(R.drawable.gjinka_cynthia);
            } else if (api==36) {
                mascot.setImageResource(R.drawable.gjinka_berice);
            } else if (api==35) {
                mascot.setImageResource(R.drawable.gjinka_vannela);
            } else if (api==34) {
                mascot.setImageResource(R.drawable.gjinka_upsica);
            } else if (api==33) {
                mascot.setImageResource(R.drawable.gjinka_tifu);
            } else if (api>=31 && api<=32) {
                mascot.setImageResource(R.drawable.gjinka_snowie);
            } else if (api==30) {
                mascot.setImageResource(R.drawable.gjinka_reveca);
            } else if (api==29) {
                mascot.setImageResource(R.drawable.gjinka_quincie);
            } else if (api==28) {
                mascot.setImageResource(R.drawable.gjinka_paifira);
            } else if (api>=26 && api<=27) {
                mascot.setImageResource(R.drawable.gjinka_oaklee);
            } else if (api>=24 && api<=25) {
                mascot.setImageResource(R.drawable.gjinka_nina);
            } else if (api==23) {
                mascot.setImageResource(R.drawable.gjinka_marshymo);
            } else if (api>=21 && api<=22) {
                mascot.setImageResource(R.drawable.gjinka_lollypo);
            } else if (api==19 || api==20) {
                mascot.setImageResource(R.drawable.gjinka_kathie);
            } else if (api>=16 && api<=18) {
                mascot.setImageResource(R.drawable.gjinka_jellybo);
            } else if (api==14 || api==15) {
                mascot.setImageResource(R.drawable.gjinka_icelyn);
            } else if (api>=11 && api<=13) {
                mascot.setImageResource(R.drawable.gjinka_haniku);
            } else if (api==9 || api==10) {
                mascot.setImageResource(R.drawable.gjinka_genny);
            } else if (api==8) {
                mascot.setImageResource(R.drawable.gjinka_froyo);
            } else if (api>=5 && api<=7) {
                mascot.setImageResource(R.drawable.gjinka_eclairee);
            } else if (api==4) {
                mascot.setImageResource(R.drawable.gjinka_donna);
            } else if (api==3) {
                mascot.setImageResource(R.drawable.gjinka_capri);
            }  else {
                mascot.setImageResource(R.drawable.gjinka_apphie);
            }
            mascot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MainActivity.this, "stop tapping", Toast.LENGTH_SHORT).show();
                    }
                });
        }
        
	    Button btnLeft = findViewById(R.id.btnLeft);
        Button btnRight = findViewById(R.id.btnRight);
        Button btnBoth = findViewById(R.id.btnBoth);
        Button btnStop = findViewById(R.id.btnStop);
        // The left and right buttons only change soundMode; the play thread picks up the new mode
        // at its next buffer.
        btnLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { soundMode=MODE_LEFT; }
            });
        btnRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { soundMode=MODE_RIGHT; }
            });
        btnBoth.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { 
					soundMode=MODE_OFF;
					// This button silences the tone as Stop does and also vibrates; vibrate(long)
					// takes a duration in milliseconds.
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(400);
                }
            });
        btnStop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { soundMode=MODE_OFF; }
            });
        
        
        // Started once per onCreate, so the tone keeps streaming until onDestroy, whether or not
        // the activity is visible.
        startAudioThread();
    }

    private void startAudioThread() {
        // stereo output positions
        int channelOut = AudioFormat.CHANNEL_OUT_STEREO;
        // getMinBufferSize returns a negative error code when the rate, channel mask or encoding
        // is not supported, which the <= 0 tests catch.
        int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelOut,
                                                  AudioFormat.ENCODING_PCM_16BIT);

        // fallback to the legacy stereo configuration
        if (bufSize <= 0) {
            // Older constant for the same stereo layout, tried when the newer mask is rejected.
            channelOut = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelOut,
                                                  AudioFormat.ENCODING_PCM_16BIT);
        }
        // Last resort of 4096 bytes, which holds 1024 stereo 16-bit frames.
        if (bufSize <= 0) bufSize = 4096;

        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                                        channelOut, AudioFormat.ENCODING_PCM_16BIT,
                                        bufSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            // try the other channel configuration
            int otherChannelOut = (channelOut == AudioFormat.CHANNEL_OUT_STEREO)
                ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                : AudioFormat.CHANNEL_OUT_STEREO;
            // Retry with whichever stereo constant was not used; an IllegalArgumentException
            // thrown here is not caught and leaves onCreate.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                                        otherChannelOut, AudioFormat.ENCODING_PCM_16BIT,
                                        bufSize, AudioTrack.MODE_STREAM);
        }

        audioTrack.play();
        // Must be true before start(), or the loop in run() would exit at once.
        soundRunning = true;

        // The thread sizes its buffer from the same byte count the track was built with, so each
        // write is one full track buffer.
        final int chunkBytes = bufSize;
        playThread = new Thread(new Runnable() {
                public void run() {
                    // With 4096 bytes this is 1024 frames and a 2048-short array.
                    int framesPerBuffer = chunkBytes / 4; // interleaved stereo -> per-frame 2 channels * 2 bytes
                    short[] interleaved = new short[framesPerBuffer * 2];
                    double phase = 0.0;
                    double twoPiF = 2 * Math.PI * FREQUENCY;
                    // Radians per sample: 2*pi*1000/44100 is about 0.1425, so one cycle of the
                    // tone spans about 44.1 samples.
                    double phaseIncrement = twoPiF / SAMPLE_RATE;

                    while (soundRunning) {
                        // Read once per buffer, so one buffer never mixes two modes.
                        int mode = soundMode;
                        for (int i = 0; i < framesPerBuffer; i++) {
                            // The sine is computed and the phase advanced in every mode, including
                            // off, so the wave stays continuous when a side is switched on
                            // mid-stream; peak output is 12000 of 32767, about 37 percent of full
                            // scale.
                            short val = (short) (Math.sin(phase) * AMPLITUDE);
                            phase += phaseIncrement;
                            short leftVal = 0, rightVal = 0;
                            if (mode == MODE_LEFT) leftVal = val;
                            else if (mode == MODE_RIGHT) rightVal = val;
                            // Left goes at even indexes and right at odd ones; in MODE_OFF both
                            // are 0, so silence keeps streaming rather than the track being
                            // paused.
                            interleaved[2*i] = leftVal;
                            interleaved[2*i + 1] = rightVal;
                        }
                        // write blocking to AudioTrack
                        audioTrack.write(interleaved, 0, interleaved.length);
                    }
                }
            });
        playThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the loop once the write in progress returns; join waits at most
        // 500 ms for that before the track is stopped and released.
        soundRunning = false;
        if (playThread != null) {
            try { playThread.join(500); } catch (InterruptedException e) {}
        }
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
    }
    
    
    /**
     * Counts the device as rooted when starting an su process succeeds; that process is destroyed
     * right away in finally, and any exception, such as su not being found, gives false.
     */
    private boolean isRooted() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
    }
    /**
     * Reports internal storage and, if readable, external storage in MB. A failure on internal
     * returns a dunno message with the exception's class name and skips external; a failure on
     * external keeps the internal-only text.
     */
    private String readStorageInfo() {
		String result;
		// Internal storage
		try {
			StatFs intStat = new StatFs(getFilesDir().getAbsolutePath());
			// Casting to long before multiplying keeps block count times block size from
			// overflowing int: 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, or 3906 MB.
			long intFree = (long) intStat.getAvailableBlocks() * intStat.getBlockSize() / 1048576L;
			long intTotal = (long) intStat.getBlockCount() * intStat.getBlockSize() / 1048576L;
			result = "internal " + intFree + "MB free / " + intTotal + "MB";
		} catch (Exception e) {
			return "dunno (" + e.getClass().getSimpleName() + ")";
		}

		// External storage
		try {
			StatFs extStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			long extFree = (long) extStat.getAvailableBlocks() * extStat.getBlockSize() / 1048576L;
			long extTotal = (long) extStat.getBlockCount() * extStat.getBlockSize() / 1048576L;
			result += ", external " + extFree + "MB free / " + extTotal + "MB";
		} catch (Exception e) {
			// external not present or unavailable
		}
    	return result;
    }
    /**
     * Builds "N core(s) @ F" from the processor count and the current scaling frequency of cpu0; F
     * stays "?" when the file is missing, unreadable, empty or not a number.
     */
    private String readCpuInfo() {
        int cores = Runtime.getRuntime().availableProcessors();
        String freq = "?";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            String line = reader.readLine();
            reader.close();
            // scaling_cur_freq holds kHz, so 1800000 becomes 1800MHz.
            if (line != null)
                freq = (Long.parseLong(line.trim()) / 1000) + "MHz";
        } catch (Exception e) {
			// not available
        }
        return cores + " core(s) @ " + freq;
    }
    /**
     * Returns the first line of /proc/version, falling back to the os.version property when the
     * file cannot be read or is empty.
     */
    private String readKernelVersion() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"));
            String line = reader.readLine();
            reader.close();
            if (line != null)
                return line;
        } catch (Exception e) {
        }
        return System.getProperty("os.version");
    }	
}

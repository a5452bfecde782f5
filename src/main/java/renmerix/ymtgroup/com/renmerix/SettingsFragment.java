/*
 * Builds the settings screen from the settingpage XML and caps the volume slider at the device's
 * maximum music-stream volume.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

import com.pavelsikun.seekbarpreference.SeekBarPreference;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settingpage);

        PreferenceCategory soundCategory = (PreferenceCategory) findPreference("soundcarte");
        RingtonePreference ringtonePreference = (RingtonePreference) findPreference("ringtone_change");
        // The "seekbar" key must name a SeekBarPreference in the XML, or the cast fails.
        SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference("seekbar");
        PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum depends on the device, so the slider's range follows the value AudioManager
        // reports for STREAM_MUSIC.
        seekBarPreference.setMaxValue(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

    }
}

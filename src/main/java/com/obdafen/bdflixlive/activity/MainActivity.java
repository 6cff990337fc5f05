/*
 * Hosts every top-level screen in content_frame and switches between them from the action bar.
 * onCreate puts HomeFragment in the frame once. Each menu item builds a fresh fragment and passes
 * it to show, which replaces the frame and records a back-stack entry; sign-in instead opens its
 * own activity. Submitting a search picks the audio or the general search fragment from the
 * current section and passes the query under the Search argument.
 */
package com.obdafen.bdflixlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.audio.SearchFragmentAudio;
import com.obdafen.bdflixlive.fragment.AudioFragment;
import com.obdafen.bdflixlive.fragment.DramaFragment;
import com.obdafen.bdflixlive.fragment.HealthEducationFragment;
import com.obdafen.bdflixlive.fragment.HelpFragment;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.fragment.InfoFragment;
import com.obdafen.bdflixlive.fragment.MyListFragment;
import com.obdafen.bdflixlive.fragment.ReferralFragment;
import com.obdafen.bdflixlive.fragment.SearchFragment;
import com.obdafen.bdflixlive.fragment.TvShowsFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;

/**
 * The launcher: content_frame holds the screens, HomeFragment first; the action bar menu opens the
 * top-level screens and the search.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the frame itself, so adding HomeFragment
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // This first screen is not put on the back stack, so pressing back from it leaves the
            // activity instead of emptying the frame.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new HomeFragment(), HomeFragment.FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The section is read at submit time: when CheckUserInfo reports audio, the audio
                // search is used, and any other value, including null, gives the general search.
                Fragment fragment = "audio".equals(CheckUserInfo.getCurrentSection())
                        ? new SearchFragmentAudio() : new SearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Search", query);
                fragment.setArguments(bundle);
                // Tagged with the class's simple name, e.g. SearchFragment or SearchFragmentAudio.
                show(fragment, fragment.getClass().getSimpleName());
                // Collapsing closes the search field after a submit so the action bar shows its
                // menu again.
                searchItem.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; no search
                // runs until submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            // Each choice builds a new fragment and stacks it, even when the same screen is
            // already showing.
            show(new HomeFragment(), HomeFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_tv_shows) {
            show(new TvShowsFragment(), TvShowsFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_drama) {
            show(new DramaFragment(), DramaFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_health_education) {
            show(new HealthEducationFragment(), HealthEducationFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_audio) {
            show(new AudioFragment(), AudioFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_my_list) {
            show(new MyListFragment(), MyListFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_referral) {
            show(new ReferralFragment(), ReferralFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_help) {
            show(new HelpFragment(), HelpFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_info) {
            show(new InfoFragment(), InfoFragment.FRAGMENT_TAG);
        } else if (id == R.id.menu_sign_in) {
            // Sign-in is a separate activity, so it leaves the frame and the back stack unchanged.
            startActivity(new Intent(this, BdFlixSignUpLogInActivity.class));
        } else {
            // Ids not listed here go to the superclass, whose result reports whether it handled
            // them.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replaces content_frame and adds a back-stack entry, as ActionClick's helpers do.
     */
    private void show(Fragment fragment, String tag) {
        // The tag also names the back-stack entry, so back returns to the previous screen; commit
        // is scheduled, so the swap happens on a later pass of the main thread.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag).addToBackStack(tag).commit();
    }
}

/*
 * Main screen: a toolbar acting as the action bar with its title hidden, a ViewPager whose pages
 * come from FragmentPagerAdaptador, and a TabLayout bound to that pager. Swiping the pager and
 * tapping a tab select the same page. The lifecycle overrides after onCreate only log.
 */
package proyecto.masterupv.misrutas;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import proyecto.masterupv.misrutas.adapter.FragmentPagerAdaptador;

public class MisRutasActivity extends AppCompatActivity {
    private static final String TAG="MisRutasActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        setContentView(R.layout.misrutaslayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has run on the
        // line above, so the order matters.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdaptador(this,getSupportFragmentManager()));
        // Keeps the three pages alive: NuevaRutaFragment keeps its map and VisualizarRutasFragment
        // is attached before its first setUserVisibleHint(true).
        viewPager.setOffscreenPageLimit(2);
        TabLayout appbartabs = (TabLayout) findViewById(R.id.appbartabs);
        // Scrollable mode keeps each tab at its natural width and lets the row scroll instead of
        // squeezing the labels.
        appbartabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Bound after setAdapter, so the tabs are created from the adapter's pages and their
        // titles.
        appbartabs.setupWithViewPager(viewPager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"onResume()");

    }

    @Override
    protected void onPause(){
        Log.i(TAG,"onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy(){
        Log.i(TAG,"onDestroy()");
        super.onDestroy();
    }
}

/*
 * Supplies a three-page tab pager. getCount fixes the page count, getItem builds a new fragment
 * for each position, and getPageTitle returns the tab label for the same position. The labels are
 * read from string resources once, in the constructor, so positions 0, 1 and 2 line up with
 * NuevaRutaFragment, ListaRutasFragment and VisualizarRutasFragment.
 */
package proyecto.masterupv.misrutas.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import proyecto.masterupv.misrutas.ListaRutasFragment;
import proyecto.masterupv.misrutas.NuevaRutaFragment;
import proyecto.masterupv.misrutas.R;
import proyecto.masterupv.misrutas.VisualizarRutasFragment;

public class FragmentPagerAdaptador extends FragmentPagerAdapter {

    private static final String TAG = "FragmentPagerAdaptador";

    private Activity activity;

    private String[] tabTitles;

    /**
     * Must equal the length of tabTitles and the number of cases in getItem; a larger value would
     * make getPageTitle index past the array.
     */
    private final int PAGE_COUNT = 3;

    public FragmentPagerAdaptador(Activity act, FragmentManager fm) {
        super(fm);
        activity = act;

        tabTitles = new String[]{ activity.getString(R.string.tabNuevaRuta),
                                  activity.getString(R.string.tabListaRutas),
                                  activity.getString(R.string.tabVisualizarRutas)};
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount");
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem:" + position);
        Fragment fragment = null;
        switch(position){
            case 0:
                fragment = new NuevaRutaFragment();
                break;
            case 1:
                fragment = new ListaRutasFragment();
                break;
            case 2:
                fragment = new VisualizarRutasFragment();
                break;
            // Any position outside 0..2 falls back to a NuevaRutaFragment instead of returning
            // null.
            default:
                fragment = new NuevaRutaFragment();
        }
        return fragment;
    }

    public CharSequence getPageTitle(int position) {
        Log.d(TAG, "getPageTitle:" + tabTitles[position]);
        // There is no fallback here, so a position outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

}

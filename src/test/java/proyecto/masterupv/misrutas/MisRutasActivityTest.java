/*
 * Checks the activity's start-up state under Robolectric: the action bar hides its title, and the
 * tab bar holds three tabs labelled new route, route list and view routes, in that order. The
 * pager opens on the first tab.
 */
package proyecto.masterupv.misrutas;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MisRutasActivityTest extends PruebaBase {

    @Test
    public void arrancaConLaBarraSinTituloYTresPestanas() {
        MisRutasActivity activity = iniciar();

        // The AND with DISPLAY_SHOW_TITLE keeps only that bit, so zero means the title flag is
        // off.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        TabLayout tabs = activity.findViewById(R.id.appbartabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tabNuevaRuta), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tabListaRutas), tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.tabVisualizarRutas), tabs.getTabAt(2).getText());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}

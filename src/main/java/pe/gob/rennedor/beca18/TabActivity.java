/*
 * Builds the app's main screen. It opens the database through Conexion with a helper and then
 * closes that helper. It adds five icon-only tabs to the action bar, each bound to its own
 * fragment by a FragmentTabListener, which swaps that fragment into the container and sets the bar
 * title from the tab's tag. On a fresh start it also shows a DFragment. The back button asks for
 * confirmation through LogOutDialog, and a positive answer to that dialog finishes the activity.
 */
package pe.gob.rennedor.beca18;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import pe.gob.rennedor.datasource.BaseDatosHelper;
import pe.gob.rennedor.dialogs.DFragment;
import pe.gob.rennedor.dialogs.LogOutDialog;
import pe.gob.rennedor.fragments.EstadoDocumentosFragment;
import pe.gob.rennedor.fragments.ExtrasFragment;
import pe.gob.rennedor.fragments.HorariosFragment;
import pe.gob.rennedor.fragments.PagosFragment;
import pe.gob.rennedor.fragments.SocialFragment;
import pe.gob.rennedor.utils.Conexion;

public class TabActivity extends ActionBarActivity implements LogOutDialog.LogoutDialogListener
{
    ActionBar.Tab tabSocial, tabHorarios, tabPagos, tabDocumentos, tabExtras;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        //Abrir la BBDD
        BaseDatosHelper miBBDDHelper = new BaseDatosHelper(this.getApplicationContext());
        Conexion.abrirDDBB(miBBDDHelper);
        // The helper is closed as soon as abrirDDBB returns, so this activity keeps no reference
        // to it for later use.
        miBBDDHelper.close();

        //Crear barra de navegación en la parte superior
        actionBar = getSupportActionBar();
        // Tabs are only shown in tab navigation mode, so the mode is set before any tab is added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Each fragment is created once and held by its tab's listener, so switching back to a tab
        // shows the same instance again instead of a new one.
        Fragment fragmentSocial     = new SocialFragment();
        Fragment fragmentHorarios   = new HorariosFragment();
        Fragment fragmentPagos      = new PagosFragment();
        Fragment fragmentDocumentos = new EstadoDocumentosFragment();
        Fragment fragmentExtras     = new ExtrasFragment();

        // The tag is what onTabSelected parses to choose the title, so tags 1 to 5 must stay in
        // step with the switch cases there.
        tabSocial = actionBar.newTab().setText(   "")
                                      .setIcon(R.drawable.ico_social)
                                      .setTag(1);

        tabHorarios = actionBar.newTab().setText(  "")
                                        .setIcon(R.drawable.ico_calendario)
                                        .setTag(2);

        tabPagos = actionBar.newTab().setText(   "")
                                     .setIcon(R.drawable.ico_pago)
                                     .setTag(3);

        tabDocumentos = actionBar.newTab().setText(   "")
                                          .setIcon(R.drawable.ico_documento)
                                          .setTag(4);

        tabExtras = actionBar.newTab().setText(   "")
                                      .setIcon(R.drawable.ico_extras)
                                      .setTag(5);

        // Each listener owns exactly one fragment, and that fragment is what it puts in or takes
        // out of the container.
        tabSocial.setTabListener(new FragmentTabListener(fragmentSocial));
        tabHorarios.setTabListener(new FragmentTabListener(fragmentHorarios));
        tabPagos.setTabListener(new FragmentTabListener(fragmentPagos));
        tabDocumentos.setTabListener(new FragmentTabListener(fragmentDocumentos));
        tabExtras.setTabListener(new FragmentTabListener(fragmentExtras));

        // The order of addTab calls sets the left-to-right order of the tabs. The first tab added
        // is selected automatically, so its listener fires and the first fragment appears without
        // a tap.
        actionBar.addTab(tabSocial);
        actionBar.addTab(tabHorarios);
        actionBar.addTab(tabPagos);
        actionBar.addTab(tabDocumentos);
        actionBar.addTab(tabExtras);

        // Shown on a fresh start; when the activity is recreated, the fragment manager restores it.
        if (savedInstanceState == null) {
            DFragment dFragment = new DFragment();
            // The tag names this dialog in the fragment manager.
            dFragment.show(getSupportFragmentManager(), "Inspirate");
        }
    }

    /**
     * Gets a transaction from the action bar on every tab change, and the action bar commits it
     * after the callback returns.
     */
    protected class FragmentTabListener implements ActionBar.TabListener
    {
        Fragment fragment;

        public FragmentTabListener(Fragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
            // Using replace, not add, means whatever sits in R.id.fragment_container is swapped
            // for this tab's fragment.
            fragmentTransaction.replace(R.id.fragment_container, fragment);

            //Título según la pestaña seleccionada
            switch(Integer.parseInt(tab.getTag().toString()))
            {
                case 1:
                {
                    actionBar.setTitle(" Beca 18");
                    break;
                }
                case 2:
                {
                    actionBar.setTitle(" Horarios");
                    break;
                }
                case 3:
                {
                    actionBar.setTitle(" Pagos y Subvenciones");
                    break;
                }
                case 4:
                {
                    actionBar.setTitle(" Estado de Documentos");
                    break;
                }
                case 5:
                {
                    actionBar.setTitle(" Más");
                    break;
                }
                default:
                    actionBar.setTitle(" Beca 18");
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
            // Removing the outgoing fragment keeps only the selected tab's fragment attached to
            // the container.
            fragmentTransaction.remove(fragment);
        }

        /**
         * Tapping the tab that is already selected leaves its fragment and title unchanged.
         */
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
        }
    }

    //Cuando presiona el botón "Atrás" del dispositivo
    @Override
    public void onBackPressed()
    {
        // Back never leaves the screen directly. Each press shows a new logout dialog.
        DialogFragment logoutFragment = new LogOutDialog();
        logoutFragment.show(getSupportFragmentManager(), "logout");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        // Only a positive answer in the logout dialog closes the activity.
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        //No es necesario realizar alguna operación
    }
}

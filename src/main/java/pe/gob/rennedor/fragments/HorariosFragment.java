/*
 * Shows one week of the signed-in user's scheduled activities as seven swipeable day pages, Sunday
 * through Saturday, and lets the user move a week back or forward. FECHA holds any date inside the
 * week on screen. onCreateView and each arrow click start a HorarioTask. The task empties the
 * shared day lists, posts the week's Sunday and Saturday to the server, rebuilds lista_dias and
 * lista_semanal from the JSON reply, and refreshes SectionPagerAdapter. Each HorarioDiaFragment
 * gets its date, its activities and two handlers, which report a create or delete and reload the
 * same week.
 */
package pe.gob.rennedor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.datasource.BaseDatosHelper;
import pe.gob.rennedor.datasource.TipoAsistenciaDataSource;
import pe.gob.rennedor.entities.Asistencia;
import pe.gob.rennedor.entities.TipoAsistencia;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.Conexion;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Utils;
import pe.gob.rennedor.utils.Url;

public class HorariosFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = HorariosFragment.class.getSimpleName();
	private Usuario			usuario = null;
	private SharedPreferences prefs = null;
	private ProgressDialog 	ringProgressDialog;
	
	private TextView txtHorario;
	private ImageButton btnHorarioAtras;
	private ImageButton btnHorarioSiguiente;
	/**
	 * Any date inside the week on screen. The title, the request range and the day grouping all
	 * derive Sunday and Saturday from it, and the arrows shift it by whole weeks.
	 */
	private Calendar	FECHA;
	
	/**
	 * Receives a day page's create result. A true "resultado" shows a success toast and reloads
	 * the week in FECHA. False shows the bundle's "mensaje", and the appended "" turns a missing
	 * message into the text null.
	 */
	Handler handlerCreateActivity = new Handler(){
		@Override
		public void handleMessage(Message msg) {				
			if(msg!=null){
				Bundle b = msg.getData();
				if(b!=null){
					boolean res = b.getBoolean("resultado");
					if(res){
						Toast.makeText(getActivity(), "La actividad ha sido registrada correctamente", Toast.LENGTH_SHORT).show();
						//Volver a cargar las tareas
						HorarioTask horarioTask = new HorarioTask(FECHA);
						horarioTask.execute(Url.HORARIO);
					}else{
						Toast.makeText(getActivity(), b.getString("mensaje")+"", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Same flow as handlerCreateActivity, for a deletion reported by a day page. The reload
	 * replaces every page, because getItemPosition returns POSITION_NONE.
	 */
	Handler handlerDeleteActivity = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				Bundle b = msg.getData();
				if(b!=null){
					boolean res = b.getBoolean("resultado");
					if(res){
						Toast.makeText(getActivity(), "La actividad ha sido eliminada correctamente", Toast.LENGTH_SHORT).show();
						//Volver a cargar las actividades
						HorarioTask horarioTask = new HorarioTask(FECHA);
						horarioTask.execute(Url.HORARIO);
					}else{
						Toast.makeText(getActivity(), b.getString("mensaje")+"", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private SectionPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private PagerTabStrip mPageTabStrip;
	
	/**
	 * One activity list per weekday, index 0 for Sunday through 6 for Saturday, kept in step with
	 * lista_dias, which holds the matching date strings. HorarioTask replaces both with empty
	 * lists and then refills them to seven entries each.
	 */
	private ArrayList<ArrayList<Asistencia>> lista_semanal = null;
	private ArrayList<String> lista_dias = null;
	private int	diaSemanaActual = 0;

	public static HorariosFragment newInstance() {      
        HorariosFragment fragment = new HorariosFragment();
        return fragment;
    }

    public HorariosFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horarios, container, false);
        usuario = ((Beca18Application) getActivity().getApplication()).getUsuario();
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        
        txtHorario = (TextView) view.findViewById(R.id.txtHorario);
        btnHorarioAtras = (ImageButton) view.findViewById(R.id.btnHorarioAtras);
        btnHorarioSiguiente = (ImageButton) view.findViewById(R.id.btnHorarioSiguiente);
        
        FECHA = Calendar.getInstance();        
        diaSemanaActual = FECHA.get(Calendar.DAY_OF_WEEK);
        txtHorario.setText(getTituloHorario(FECHA));
        
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mPageTabStrip = (PagerTabStrip) view.findViewById(R.id.pager_title_strip);
        // With clipping off, the 30-pixel side padding leaves the neighbouring day pages partly
        // visible at the edges.
        mViewPager.setClipToPadding(false);
		mViewPager.setPadding(30, 0, 30, 0);
		mPageTabStrip.setDrawFullUnderline(false);
		mPageTabStrip.setTabIndicatorColor(Color.parseColor("#F54E43"));
		
		// These seed the current week before any reply arrives. lista_dias is built from a fresh
		// Calendar rather than from FECHA, which at this point also holds today.
		lista_semanal = initListaSemanal();
		lista_dias = initListaDiaria();
        
		//inicializar listas
		final FragmentManager fm = getFragmentManager();
        // Setting the adapter is deferred to a later turn of the main loop, after onCreateView
        // returns. Until then mSectionsPagerAdapter stays null, which the HorarioTask constructor
        // checks for.
        new Handler().post(new Runnable(){
            public void run() {
                mSectionsPagerAdapter = new SectionPagerAdapter(fm);
        		mViewPager.setAdapter(mSectionsPagerAdapter);
            }
        });
        //obtener horarios
        if(NetworkUtil.isOnline(getActivity())){
	        HorarioTask horarioTask = new HorarioTask(FECHA);
	        horarioTask.execute(Url.HORARIO);
        }else{
        	Toast.makeText(getActivity(), "El dispositivo no tiene conexión a Internet", 
        			Toast.LENGTH_SHORT).show();
        }
        
        btnHorarioAtras.setOnClickListener(this);
		btnHorarioSiguiente.setOnClickListener(this);
        
        return view;
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}
	
	@Override
	public void onClick(View v) {
		// Without a connection FECHA is not moved, so the title and the last loaded week stay in
		// step.
		if(NetworkUtil.isOnline(getActivity())){
			switch(v.getId()){
				case R.id.btnHorarioAtras:
					//retrocedo días
					FECHA.add(Calendar.WEEK_OF_YEAR, -1);					
					break;
				case R.id.btnHorarioSiguiente:
					//avanzo dias
					FECHA.add(Calendar.WEEK_OF_YEAR, 1);					
					break;
				default:			
					// Rolling by 0 leaves FECHA unchanged, so any other view only reloads the
					// current week.
					FECHA.roll(Calendar.WEEK_OF_YEAR, 0);
					break;
			}
			// The title changes at once, before the reply, from the new week in FECHA.
			txtHorario.setText(getTituloHorario(FECHA));	
			HorarioTask horarioTask = new HorarioTask(FECHA);
	        horarioTask.execute(Url.HORARIO);
		}else{
        	Toast.makeText(getActivity(), "El dispositivo no tiene conexión a Internet", 
        			Toast.LENGTH_SHORT).show();
        }		
	}
	
	/**
	 * Both ends of the week carry their own month, so a week spanning two months names both. The
	 * year comes from the Saturday, so a week crossing into a new year shows the later year.
	 */
	private String getTituloHorario(Calendar fecha) {
		Calendar fechaInicioSemana = getFechaInicioSemana(fecha);
		Calendar fechaFinSemana = getFechaFinSemana(fecha);
		
		return 	fechaInicioSemana.get(Calendar.DAY_OF_MONTH) + " de " + getNombreMes(fechaInicioSemana.get(Calendar.MONTH)) +
				  " - " +  
				fechaFinSemana.get(Calendar.DAY_OF_MONTH)+ " de " + getNombreMes(fechaFinSemana.get(Calendar.MONTH)) + 
				" del " + fechaFinSemana.get(Calendar.YEAR);
	}
	
	/**
	 * Copies only year, month and day into a new Calendar, so FECHA itself is never moved.
	 * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and rolling by SUNDAY minus the current
	 * value lands on Sunday. For example, Wednesday (4) rolls by -3.
	 */
	private Calendar getFechaInicioSemana(Calendar fechaOrigen){
		Calendar fecha = Calendar.getInstance();
		fecha.set(fechaOrigen.get(Calendar.YEAR), fechaOrigen.get(Calendar.MONTH), fechaOrigen.get(Calendar.DAY_OF_MONTH));
		fecha.roll(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - fecha.get(Calendar.DAY_OF_WEEK));
		return fecha;
	}
	
	/**
	 * Mirror of getFechaInicioSemana toward Saturday: rolling by SATURDAY minus the current value
	 * moves forward within the week. For example, Wednesday (4) rolls by 3.
	 */
	private Calendar getFechaFinSemana(Calendar fechaOrigen){
		Calendar fecha = Calendar.getInstance();
		fecha.set(fechaOrigen.get(Calendar.YEAR), fechaOrigen.get(Calendar.MONTH), fechaOrigen.get(Calendar.DAY_OF_MONTH));
		fecha.roll(Calendar.DAY_OF_WEEK, Calendar.SATURDAY - fecha.get(Calendar.DAY_OF_WEEK));
		return fecha;
	}
	
	/**
	 * Maps the zero-based Calendar.MONTH, 0 for January through 11 for December, to its Spanish
	 * name. Any other value yields an empty string.
	 */
	private String getNombreMes(int mes) {
		String nombreMes = "";
		switch(mes){
			case 0:
				nombreMes = "Enero";
				break;
			case 1:
				nombreMes = "Febrero";
				break;
			case 2:
				nombreMes = "Marzo";
				break;
			case 3:
				nombreMes = "Abril";
				break;
			case 4:
				nombreMes = "Mayo";
				break;
			case 5:
				nombreMes = "Junio";
				break;
			case 6:
				nombreMes = "Julio";
				break;
			case 7:
				nombreMes = "Agosto";
				break;
			case 8:
				nombreMes = "Septiembre";
				break;
			case 9:
				nombreMes = "Octubre";
				break;
			case 10:
				nombreMes = "Noviembre";
				break;
			case 11:
				nombreMes = "Diciembre";
				break;
		}
		return nombreMes;
	}
	
	/**
	 * Seven empty day lists, so each pager position has a list before the first reply arrives.
	 */
	private ArrayList<ArrayList<Asistencia>> initListaSemanal() {
		ArrayList<ArrayList<Asistencia>> semana = new ArrayList<ArrayList<Asistencia>>();
		for(int i = 0 ; i < 7 ; i++)
		{
			ArrayList<Asistencia> dia = new ArrayList<Asistencia>();
			semana.add(dia);
		}
		return semana;
	}
	
	/**
	 * Seven date strings for the current week, from its Sunday onward, in the same order and
	 * format that HorarioTask later writes.
	 */
	private ArrayList<String> initListaDiaria() {
		ArrayList<String> lista = new ArrayList<String>();
		Calendar fecha_origen = Calendar.getInstance();
		Calendar fecha_referencia = getFechaInicioSemana(fecha_origen);
		for(int i = 0 ; i < 7 ; i++)
		{
			lista.add(Utils.getFechaFormatoDDMMYYYY(fecha_referencia));
			// add, not roll: the day after December 31 is January 1 of the next year.
			fecha_referencia.add(Calendar.DAY_OF_YEAR, 1);
		}
		return lista;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the loading dialog if the view goes away while a task is still running. The task
		// then returns early in onPostExecute.
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
		}
	}

	/**
	 * Loads one week. The constructor empties the shared lists, onPreExecute shows a blocking
	 * dialog, doInBackground posts the request, and onPostExecute refills the lists on the main
	 * thread.
	 */
	private class HorarioTask extends AsyncTask<String, Void, String>{
		
		private Calendar fechaOrigen;
		
		public HorarioTask(Calendar fecha_referencia) {
			super();
			this.fechaOrigen = fecha_referencia;
			// Each load starts from new empty lists, which onPostExecute fills to seven entries in
			// matching order.
			lista_dias = new ArrayList<String>();
			lista_semanal = new ArrayList<ArrayList<Asistencia>>();
			// The pager learns at once that it has no pages until the week arrives.
			if (mSectionsPagerAdapter != null) {
				mSectionsPagerAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(), 
					"Espere por favor", "Obteniendo horario...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// Each url is posted with the same parameters, and only the last reply is returned.
			// Every call here passes the single Url.HORARIO.
			for (String url : params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("Nro_Documento", usuario.getNro_documento()));
				nameValuePairs.add(new BasicNameValuePair("Id_Postulacion", String.valueOf(usuario.getId_postulacion())));
				nameValuePairs.add(new BasicNameValuePair("Token",
						prefs.getString(getString(R.string.pref_token), null)));
				// Inicio and Fin are the Sunday and Saturday of fechaOrigen, written month first,
				// unlike the day-first strings kept in lista_dias.
				nameValuePairs.add(new BasicNameValuePair("Inicio", Utils.getFechaFormatoMMDDYYYY(getFechaInicioSemana(this.fechaOrigen))));
				nameValuePairs.add(new BasicNameValuePair("Fin", Utils.getFechaFormatoMMDDYYYY(getFechaFinSemana(this.fechaOrigen))));
				
				response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The fragment has left its activity; onDestroyView already closed the dialog.
				return;
			}
			// The local database is opened before parsing and closed afterwards, on both the
			// success and the error path.
			BaseDatosHelper miBBDDHelper = new BaseDatosHelper(getActivity());
			Conexion.abrirDDBB(miBBDDHelper);
			try {
				JSONObject jsonResultado = new JSONObject(result);
				// "0000" and "0003" both count as success and rebuild the week. "0002" means an
				// expired session and closes the activity. Any other code leaves the lists empty,
				// so the pager shows no pages.
				if(jsonResultado.getString("Codigo").equals("0000") || jsonResultado.getString("Codigo").equals("0003")){
					JSONArray jsonAsistencias = jsonResultado.getJSONArray("asistencia");
					ArrayList<Asistencia> listaAsistencias = new ArrayList<Asistencia>();
					//Array general
					for(int i=0; i<jsonAsistencias.length(); i++){
						JSONObject asistencia = jsonAsistencias.getJSONObject(i);
						Asistencia obj_asistencia = new Asistencia();
						// The numeric ID is stored as text. Id_Opcion both sets the type and
						// selects the local TipoAsistencia that supplies the color.
						obj_asistencia.setId_asistencia(String.valueOf(asistencia.getLong("ID")));
						obj_asistencia.setActividad(asistencia.getString("Actividad"));
						obj_asistencia.setTipo_asistencia(asistencia.getInt("Id_Opcion"));
						obj_asistencia.setInicio(Utils.parseFechaStringToDate(asistencia.getString("DateTimeInicio")));
						obj_asistencia.setFin(Utils.parseFechaStringToDate(asistencia.getString("DateTimeTermino")));
						TipoAsistenciaDataSource tipoDS = new TipoAsistenciaDataSource();
						TipoAsistencia tipo = tipoDS.obtenerTipoAsistenciaPorID(asistencia.getLong("Id_Opcion"));
						// A type missing from the local table gets the adapter's default color.
						obj_asistencia.setColor(tipo != null ? tipo.get_color() : "");
						
						listaAsistencias.add(obj_asistencia);
					}
					//Array semana
					Calendar fecha_referencia = getFechaInicioSemana(fechaOrigen);
					for(int i=0; i< 7; i++){
						ArrayList<Asistencia> lista_dia = new ArrayList<Asistencia>();
						for (int j = 0; j<listaAsistencias.size(); j++) {
							int day_date = Integer.parseInt(DateFormat.format("dd", listaAsistencias.get(j).getInicio()).toString());
							int day_calendar = fecha_referencia.get(Calendar.DAY_OF_MONTH);
							if(day_date == day_calendar){
        						lista_dia.add(listaAsistencias.get(j));
							}
						}
						lista_dias.add(Utils.getFechaFormatoDDMMYYYY(fecha_referencia));
						// add carries across month and year ends. Each pass appends to both lists,
						// so index i means the same day in lista_dias and lista_semanal.
						fecha_referencia.add(Calendar.DAY_OF_YEAR, 1);
        				lista_semanal.add(lista_dia);
					}
					// Because getItemPosition returns POSITION_NONE, this makes the pager drop its
					// pages and build all seven again from the new lists.
					mSectionsPagerAdapter.notifyDataSetChanged();
				}else if(jsonResultado.getString("Codigo").equals("0002")){
					Toast.makeText(getActivity(), "Su sesión ha expirado. Inicie sesión nuevamente.", 
							Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				miBBDDHelper.close();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}
			miBBDDHelper.close();
			// Runs after every reply that passes the activity check, including unknown codes and
			// parse errors.
			ringProgressDialog.dismiss();
		}
		
	}

	/**
	 * Builds one HorarioDiaFragment per day. Position, date string and that day's activities go in
	 * as arguments, and both handlers go through the constructor.
	 */
	public class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Log.i("Adapter - getItem", lista_semanal.get(position).size()+"");
        	Fragment fragment = new HorarioDiaFragment(handlerCreateActivity, handlerDeleteActivity);
            Bundle args = new Bundle();
            args.putInt("posicionDia", position);
            args.putString("fecha", lista_dias.get(position));
            args.putParcelableArrayList("listaAsistenciasDia", lista_semanal.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Counts from lista_dias, which is empty while a week loads, so the pager has no pages
            // until both lists are refilled.
            return lista_dias.size();
        }
        
        @Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged recreate each one,
			// so no fragment from the previous week survives.
			return POSITION_NONE;
		}

        @Override
        public CharSequence getPageTitle(int position) {
        	// Position 0 is Sunday through 6 for Saturday, as in lista_dias. A tab shows the
        	// weekday name plus the text before the first slash of its date. A position outside 0
        	// to 6 gives an empty title.
        	String tabNombreDia = "";
        	
        	switch (position) {
        		case 0: tabNombreDia = getString(R.string.title_domingo) + " " + lista_dias.get(0).split("/")[0]; break;
	        	case 1: tabNombreDia = getString(R.string.title_lunes) + " " + lista_dias.get(1).split("/")[0]; break;
	        	case 2: tabNombreDia = getString(R.string.title_martes) + " " + lista_dias.get(2).split("/")[0]; break;
	        	case 3: tabNombreDia = getString(R.string.title_miercoles) + " " + lista_dias.get(3).split("/")[0]; break;
	        	case 4: tabNombreDia = getString(R.string.title_jueves) + " " + lista_dias.get(4).split("/")[0]; break;
	        	case 5: tabNombreDia = getString(R.string.title_viernes) + " " + lista_dias.get(5).split("/")[0]; break;
	        	case 6: tabNombreDia = getString(R.string.title_sabado) + " " + lista_dias.get(6).split("/")[0]; break;
        	}
            return tabNombreDia;
        }
    }
	
}

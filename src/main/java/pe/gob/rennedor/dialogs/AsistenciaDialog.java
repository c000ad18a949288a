/*
 * Dialog for recording an activity on a given date. It takes the date and the start and end times
 * from its arguments, fills a spinner with attendance types from the database, and adjusts the
 * description field to the chosen type. The end-time button opens a TimePickerDialogFragment that
 * reports back through mHandler, which updates finActividad. "Guardar" packs type code,
 * description, date, start and end into a Message for the handler supplied by the caller. The view
 * is built in onCreate and attached in onCreateDialog, which runs later.
 */
package pe.gob.rennedor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.datasource.BaseDatosHelper;
import pe.gob.rennedor.datasource.TipoAsistenciaDataSource;
import pe.gob.rennedor.entities.TipoAsistencia;
import pe.gob.rennedor.utils.Conexion;

public class AsistenciaDialog extends DialogFragment
{
    //Elementos
    private EditText edtActividadNombre; //Descripcion
    private Button btnActividadInicio, btnActividadFin; //Inicio y fin de actividad
    private Spinner spnActividadTipo; //Tipo de asistencia
    //Otros
    private Handler handlerActividad;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that runs the dialog's constructor.
     */
    Handler mHandler;
    /**
     * These two lists are parallel. Spinner position i shows the description of
     * listaTipoAsistencia element i, and both the listener and "Guardar" rely on that.
     */
    private ArrayList<TipoAsistencia> listaTipoAsistencia;
    private ArrayList<String> listaTipoAsistenciaString;
    private LayoutInflater inflater;
    private View view;
    //Parámetros
    private String fechaActividad, inicioActividad, finActividad;

    public AsistenciaDialog(Handler handler)
    {
        // Receives the result message when "Guardar" is pressed with a description entered.
        handlerActividad = handler;

        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg != null)
                {
                    Bundle b = msg.getData();
                    // The picked time arrives under the keys set_hour and set_minute. Only the end
                    // time changes, and inicioActividad keeps the value from the arguments.
                    finActividad = getHoraFormateada(b.getInt("set_hour"), b.getInt("set_minute"));
                    btnActividadFin.setText(finActividad);
                }
            }
        };
    }

    /**
     * Used when the framework recreates the dialog. It then has no handler, so "Guardar" sends
     * nothing.
     */
    public AsistenciaDialog()
    {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Declarar el layout para el dialog
        inflater = getActivity().getLayoutInflater();
        // Inflated here with no parent, because onCreateDialog later places this same view into
        // the AlertDialog.
        view = inflater.inflate(R.layout.dialog_actividad, null);

        //Aplicar el estilo del dialog
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);

        //Inicializar los componentes
        edtActividadNombre = (EditText) view.findViewById(R.id.edtActividadNombre);
        spnActividadTipo   = (Spinner) view.findViewById(R.id.spnActividadTipo);
        btnActividadInicio = (Button) view.findViewById(R.id.btnActividadInicio);
        btnActividadFin    = (Button) view.findViewById(R.id.btnActividadFin);


        //Inicializar los elementos de texto con los extras
        Bundle extras = getArguments();

        // Without arguments, the date and times stay null and both buttons keep their text from
        // the layout.
        if (extras != null)
        {
            fechaActividad = extras.getString("fecha");
            inicioActividad = extras.getString("hora_inicio");
            finActividad = extras.getString("hora_fin");

            btnActividadInicio.setText(inicioActividad);
            btnActividadFin.setText(finActividad);
        }

        //Cargar las variables del Spinner
        BaseDatosHelper miBBDDHelper = new BaseDatosHelper(this.getActivity());
        Conexion.abrirDDBB(miBBDDHelper);

        // Built after abrirDDBB because the data source reads BaseDatosHelper.myDataBase in its
        // constructor.
        TipoAsistenciaDataSource tipoAsistenciaDS = new TipoAsistenciaDataSource();
        listaTipoAsistencia = tipoAsistenciaDS.listarTiposAsistencias();
        // The helper is closed only after the list is fully read into an ArrayList, so the spinner
        // data does not depend on the open database.
        miBBDDHelper.close();

        //Convertir a Strings la lista de asistencia
        listaTipoAsistenciaString = parseTipoAsistenciaToString(listaTipoAsistencia);

        //Crear la lista (spinner)
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listaTipoAsistenciaString);
        spnActividadTipo.setAdapter(adapter);

        //SetOnItemSelectedListener para el Spinner
        spnActividadTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner position indexes the entity list directly, because both lists were
                // built in the same order.
                TipoAsistencia tipoSeleccionado = listaTipoAsistencia.get(position);

                //Si puede ser modificado
                if (tipoSeleccionado.get_habilitado() == 1)
                {
                    //Igualar el hint con el mensaje
                    edtActividadNombre.setHint(tipoSeleccionado.get_mensaje());
                    // For an editable type, the stored message becomes only a hint, and the field
                    // is cleared so the user has to type a description.
                    edtActividadNombre.setText("");
                    edtActividadNombre.setEnabled(true);
                }
                else
                {
                    //Ignorar el hint y adoptar el mensaje predeterminado (feriados, etc.)
                    edtActividadNombre.setText(tipoSeleccionado.get_mensaje());
                    // For a fixed type, the message becomes the text itself and the field is
                    // locked, so "Guardar" always finds non-empty text.
                    edtActividadNombre.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        //SetOnCLickListener para el botón
        btnActividadFin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing mHandler routes the chosen time back into this dialog. The current texts
                // of the start and end buttons go along as timeInicio and timeFin.
                DialogFragment newFragment = new TimePickerDialogFragment(mHandler);

                //Pasar los parámetros
                Bundle args = new Bundle();
                args.putString("timeInicio", btnActividadInicio.getText().toString());
                args.putString("timeFin", btnActividadFin.getText().toString());
                newFragment.setArguments(args);

                //Mostrar el TimePickerDialog
                newFragment.show(getActivity().getSupportFragmentManager(), "timepicker");
            }
        });
    }

    //Personalizar el dialogo
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // fechaActividad is already set because onCreate runs before onCreateDialog.
        builder.setTitle("Asistencia " + fechaActividad).setView(view)
                                                        .setIcon(R.drawable.ic_action_go_to_today)
                                                        .setPositiveButton("Guardar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // An empty description sends nothing and only shows a toast. AlertDialog buttons
                // dismiss the dialog by default, so the dialog still closes.
                if (!edtActividadNombre.getText().toString().isEmpty())
                {
                    //Crear un mensaje / bundle a pasar
                    Bundle extras = new Bundle();
                    // The value sent is the type's code from id_asistencia, not the spinner
                    // position.
                    extras.putInt("tipo", listaTipoAsistencia.get(spnActividadTipo.getSelectedItemPosition()).get_codigo());
                    extras.putString("descripcion", edtActividadNombre.getText().toString());
                    extras.putString("fecha", fechaActividad);
                    extras.putString("inicio", inicioActividad);
                    extras.putString("fin", finActividad);

                    Message m = new Message();
                    m.setData(extras);
                    // A dialog recreated through the no-argument constructor has no handler, so
                    // the message is built but not sent.
                    if (handlerActividad != null)
                        handlerActividad.sendMessage(m);
                }
                else
                {
                    Toast.makeText(AsistenciaDialog.this.getActivity(), "Debe ingresar el nombre de la nueva actividad", Toast.LENGTH_SHORT).show();
                }
            }
        })
        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling sends no message to the handler.
                Toast.makeText(AsistenciaDialog.this.getActivity(), "Operación cancelada", Toast.LENGTH_SHORT).show();
            }
        });

        //Retornar el dialog personalizado
        return builder.create();
    }

    /*
        MÉTODOS PRIVADOS
    */

    //Convertir el array a array de String
    private ArrayList<String> parseTipoAsistenciaToString(ArrayList<TipoAsistencia> listaAsistencia)
    {
        // Keeps the entity list order so the spinner positions match listaTipoAsistencia.
        ArrayList<String> lista = new ArrayList<String>();

        for (int i=0; i < listaAsistencia.size(); i++)
            lista.add(listaAsistencia.get(i).get_descripcion());

        return lista;
    }

    //Formatear el tiempo correctamente
    private String getHoraFormateada(int hora, int minuto)
    {
        //Formatear a hora correcta
        String hora_string, minuto_string;
        // Values below 10 get a leading zero. For example, hour 7 and minute 5 give "07:05", and
        // hour 14 and minute 30 give "14:30".
        if (hora < 10)
            hora_string = "0" + hora;
        else
            hora_string = String.valueOf(hora);

        if (minuto < 10)
            minuto_string = "0" + minuto;
        else
            minuto_string = String.valueOf(minuto);

        return new StringBuilder(hora_string).append(":").append(minuto_string).toString();
    }
}

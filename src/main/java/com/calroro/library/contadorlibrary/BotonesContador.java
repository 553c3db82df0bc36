/*
 * Custom LinearLayout that runs a two-team scoreboard with 1, 2 and 3 point buttons, foul
 * counters, a countdown clock split into periods and a text log of events. Every score or foul
 * press goes through sumarPuntos or a registrarFalta method. That method updates the counters and
 * pushes an AccionDeshacer onto the undo stack. When a Match is attached, it also stores the
 * totals and a MatchEvent through ContadorDatabase and may ask which player scored. A Handler
 * runnable ticks once a second and drives avanzarCronometro, and the end of the last period can
 * offer overtime through the host activity's BooleanCallback. The host must call setActivity first
 * and pairs guardarEstado with setInstanceState or reanudar, which carry the scores, clock, log,
 * undo stack and any open player dialog across recreation.
 */
package com.calroro.library.contadorlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.library.contadorequipos.BackupManager;
import com.calroro.library.contadorequipos.BooleanCallback;
import com.calroro.library.contadorequipos.ContadorDatabase;
import com.calroro.library.contadorequipos.JugadorArrayAdapter;
import com.calroro.library.contadorequipos.ListaEquiposActivity;
import com.calroro.library.contadorequipos.ListaPartidosActivity;
import com.calroro.library.contadorequipos.MatchEvent;
import com.calroro.library.contadorequipos.Match;
import com.calroro.library.contadorequipos.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Stack;

public class BotonesContador extends LinearLayout {

	/**
	 * 1 for local, 2 for visitor. Each button sets it before acting; sumarPuntos and
	 * anadirEntradaLog read it, and DlgSetNombres gets it less one (0 for local).
	 */
	public int modo=0;

	//EVENTOS:
	private int puntosLocal=0; 
	private int puntosVisitante=0; 
	private int faltasLocal=0;
	private int faltasVisitante=0;
	/**
	 * True while the clock counts down; the tick keeps running either way and only decrements
	 * while this is set.
	 */
	private boolean cronometroActivo=false;
	private Handler manejador;
	private Runnable tareaTick;
	/**
	 * Number of periods started, raised by iniciarPeriodo and compared with partido.period to
	 * detect the last period.
	 */
	private int periodo = 0;
	private Activity actividad;
	/**
	 * Set once a match is inserted or restored; guardarEstado saves the match id only when true,
	 * and mostrarDialogoNombres asks for confirmation while a match exists but this is false.
	 */
	public boolean partidoIniciado;
	
	/**
	 * Set when a player is picked in the points dialog; the dismiss listener reads it to decide
	 * whether to undo, then clears it.
	 */
	private boolean itemElegido = false;
	/**
	 * This field and the next four hold the pending points dialog, so guardarEstado can save it
	 * and setInstanceState can reopen it.
	 */
	private boolean hayDialogo = false;
	private boolean esLocal = false;
	private boolean esFalta = false;
	private int puntosDialogo = 0;
	private long idEquipoDialogo = -1;
	/**
	 * Id of the last inserted MatchEvent, -1 until one is inserted; after a restore it reloads
	 * detallePartido so a reopened dialog can still attach the player.
	 */
	private long idDetallePartido = -1;
	
	private BooleanCallback callbackActividad;

	/**
	 * Wall-clock milliseconds at which the view handed control to another screen; static, so every
	 * instance shares it. Zero means reanudar has nothing to subtract.
	 */
	private static long momentoPausa;
	
	private Match partido;
	
	//ELEMENTOS DE TRABAJO:
	private AlertDialog dialogo;
	private ContadorDatabase baseDatos;
	private SharedPreferences preferencias;
	/**
	 * Created lazily by getListaDeshacer, so go through that getter; only extraerDeshacer reads
	 * the field directly and allows null.
	 */
	private Stack<AccionDeshacer> pilaDeshacer;
	/**
	 * Event built by the latest registrarPunto; the points dialog fills in its playerId
	 * afterwards.
	 */
	private MatchEvent detallePartido;
	
	//LOG:
	private ArrayList<String> listaLog;
	/**
	 * Seconds elapsed in the current period, counting up while segundos counts down; log entries
	 * are stamped with it.
	 */
	private int segundosLog;
	
	/**
	 * Makes setInstanceState apply a bundle once; guardarEstado clears it, and reiniciarPartido
	 * sets it so an older bundle is not applied over a reset.
	 */
	private boolean restaurado = false;
	
	//CONTROLES VISUALES:
	private TextView textoTituloLocal;
	private TextView textoTituloVisitante;
	private TextView textoCronometro;
	private TextView textoPuntosLocal;
	private TextView textoPuntosVisitante;
	private TextView textoFaltasLocal;
	private TextView textoFaltasVisitante;
	private TextView textoPeriodo;
	private Button botonLocal1;
	private Button botonLocal2;
	private Button botonLocal3;
	private Button botonVisitante1;
	private Button botonVisitante2;
	private Button botonVisitante3;
	private Button botonFaltaLocal;
	private Button botonFaltaVisitante;
	private View layoutCronometro;
	
	
	public BotonesContador(Context context, AttributeSet attrs) {
		super(context, attrs);
		contexto = context;
		
		LayoutInflater.from(context).inflate(Layout.main_lib, this);
		
		// Skipped in the layout editor so the preview renders without touching preferences, system
		// services or the database.
		if (!isInEditMode()) {
			inicializarVista();
		}
		
	}
	
	private Context contexto;

	private OnClickListener escuchaCronometro = new OnClickListener() {
		@Override
		public void onClick(View v) {

			alternarCronometro();
			
		}
	};

	private Vibrator vibrador;

	/**
	 * Seconds left in the current period, from getSegundosIni down to 0.
	 */
	private int segundos;

	/**
	 * Last bundle given to guardarEstado or setInstanceState; setPartidoIniciado sets it to null,
	 * which stops reanudar from restoring it.
	 */
	private Bundle estadoGuardado;

	
	//---------------------------------------------------------------------------
	
	
	private void alternarCronometro() {
		
		// A start while the clock still shows the full length opens a new period: with 300 initial
		// seconds, starting at 300 calls iniciarPeriodo, but resuming at 180 does not.
		cronometroActivo=!cronometroActivo;
		
		if (cronometroActivo) {
			layoutCronometro.setBackgroundDrawable(getResources().getDrawable(DrawableRes.btn_pressed));			

			if (segundos==getSegundosIni()) {
				iniciarPeriodo();	
			}
			
		} else {
			
			// Stopping at 0 rearms the clock for the next period: it returns to the full length
			// and clears the elapsed time and both foul counts.
			if (segundos==0) {
				segundos=getSegundosIni();
				setChronometer(segundos);
				segundosLog=0;
				faltasLocal=0;
				faltasVisitante=0;
				actualizarFaltas();
			}
			layoutCronometro.setBackgroundDrawable(getResources().getDrawable(DrawableRes.btn_enabled));			

		}
	}



	private void reproducirSonido(int sonido) {
		//Reproducir sonido:
		if (sonidosActivados()) {
			
			try {
				// A new player for each sound; the completion listener releases it when playback
				// ends.
				reproductor = MediaPlayer.create(contexto, sonido);
				
				reproductor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					//Para que el sonido no consuma memoria RAM:
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						mp.release();
					}
				});
				
				
				if (reproductor.isPlaying()) {
					reproductor.stop();
					reproductor.release();
					reproductor = MediaPlayer.create(contexto, sonido);
				}
				
				reproductor.start();
				
			} catch (Exception e) {
				// Any failure is shown as a toast with the exception message and the scoreboard
				// carries on.
				Toast.makeText(contexto, contexto.getString(Strings.sin_sonido) + e.getMessage(), Toast.LENGTH_LONG).show();
				
			}
		}
	}


	private MediaPlayer reproductor;

	
	private void mostrarDialogoNombres() {

		// With a match attached but not started, changing names asks for confirmation first;
		// otherwise the names screen opens at once. modo minus one is passed, so the caller must
		// set modo before calling.
		if (!partidoIniciado && partido != null) {//VERIFICAR QUE NO SE HA PERDIDO INFORMACION:
			
			AlertDialog.Builder constructor = new AlertDialog.Builder(contexto);
			constructor.setMessage(contexto.getString(Strings.mens_cambio_nombres))
			.setCancelable(false)
			.setPositiveButton(contexto.getString(Strings.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					Intent intent = new Intent(actividad, DlgSetNombres.class);
					intent.putExtra("modo", modo - 1);
					actividad.startActivity(intent);
					 
				}
			}).setNegativeButton(contexto.getString(Strings.cancel), null);		
			
			AlertDialog alertaMens = constructor.create();
			alertaMens.show();
			
		} else {
			
			Intent intent = new Intent(actividad, DlgSetNombres.class);
			intent.putExtra("modo", modo - 1);
			actividad.startActivity(intent);
			
		}

	}


	private void guardarPartido() {
	
		// Only closes the open connection; getDB reopens it on the next use, so callers can run
		// this after every action.
		if (baseDatos != null && baseDatos.isOpen()) {
			baseDatos.close();
		}
		
	}



	private String formatearTiempo(int segundos) {
	
		// 125 seconds gives 02:05; minutes are not capped, so 6000 gives 100:00.
		return String.format(Locale.getDefault(), "%1$02d:%2$02d", segundos / 60, segundos % 60);			
		
	}
	
	
	private boolean sonidosActivados() {

		// Sounds default to on when the preference has never been written.
		return preferencias.getBoolean("sonidos", true);
		
	}

	
	//INICIO DE LA VISTA:
	private void inicializarVista() {

		AudioManager am = (AudioManager)contexto.getSystemService(Context.AUDIO_SERVICE);
		if (am!=null) {
			// Sets the system stream to level 10 with flags 0, so no volume UI appears.
			am.setStreamVolume(AudioManager.STREAM_SYSTEM, 10, 0);
		}		
		
		
		puntosLocal = 0; 	
		puntosVisitante = 0;
		
		//Log:
		listaLog = new ArrayList<String>();
		if (estadoGuardado==null) {
			segundosLog = 0;
		}
		
		//Cargar preferencias:
		preferencias = PreferenceManager.getDefaultSharedPreferences(contexto);
		// The listener is kept in a field because SharedPreferences holds registered listeners
		// weakly, and a local one could be garbage collected.
		preferencias.registerOnSharedPreferenceChangeListener(escuchaPreferencias);
		
		
		textoTituloLocal = (TextView)findViewById(Id.txtTituloLocal);
		textoTituloVisitante = (TextView)findViewById(Id.txtTituloVisitante);
		textoCronometro = (TextView)findViewById(Id.txtChron);
		textoPuntosLocal = (TextView)findViewById(Id.txtContLocal);
		textoPuntosVisitante = (TextView)findViewById(Id.txtContVis);
		textoFaltasLocal=(TextView)findViewById(Id.txtFaltasLocal);
		textoFaltasVisitante=(TextView)findViewById(Id.txtFaltasVis);
		textoPeriodo = (TextView)findViewById(Id.txtPeriodo);		
		layoutCronometro=findViewById(Id.layChron);

		layoutCronometro.setOnClickListener(escuchaCronometro);
		
		manejador = new Handler();
		// Reposts itself every second, so the tick runs for the life of the view whether or not
		// the clock is active; avanzarCronometro decides what each tick does.
		tareaTick = new Runnable() {
			public void run() {
					avanzarCronometro();
				manejador.postDelayed(tareaTick, 1000);
			}
		};

		//Arranca el ciclo de ticks del cronometro (cada segundo):
		iniciarCronometro(); 
		
		// Uses the preference length here, since no match is attached yet.
		segundos=getSegundosIni();
		
		vibrador=(Vibrator)contexto.getSystemService(Context.VIBRATOR_SERVICE); 

		setChronometer(segundos);

		// Team names come from preferences, falling back to the localized defaults.
		textoTituloVisitante.setText(preferencias.getString("nombre_visitante", contexto.getString(Strings.visitante)));
		textoTituloLocal.setText(preferencias.getString("nombre_local", contexto.getString(Strings.local)));	
		
		findViewById(Id.frTituloLocal).setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				// Without a match, tapping a title edits the team names; with one, it shows that
				// team's roster with stats.
				if (partido==null) {
					//No hay lista de jugadores:
					
					modo=1;
					mostrarDialogoNombres();
					
				} else {
					
					mostrarDialogoJugadores(partido.localTeamId, textoTituloLocal.getText().toString());					
					
				}

			}
		});
		
		findViewById(Id.frTituloVisitante).setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				if (partido==null) {
					//No hay lista de jugadores:
					
					modo=2;
					mostrarDialogoNombres();
					
				} else {
					
					mostrarDialogoJugadores(partido.visitorTeamId, textoTituloVisitante.getText().toString());					
					
				}

			}
		});		

		
		findViewById(Id.btnMas).setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				//Poner un máximo
				if (segundos<getSegundosIni()) {
					setSegundo(segundos+1);
				}
				
			}
		}); 
				
		findViewById(Id.btnMenos).setOnClickListener(new OnClickListener(){		
			public void onClick(View v){
				if (segundos>0) { 
					setSegundo(segundos-1);
				}
			}
		});
		
		// Each score button sets modo first, because sumarPuntos and the log read it, and passes
		// the current score of its own side.
		botonLocal1 = (Button)findViewById(Id.btnLoc1);
		botonLocal1.setOnClickListener(new OnClickListener(){		
			public void onClick(View v){

				modo=1;
				sumarPuntos(1, puntosLocal);
				
			}
		});
		
		botonLocal2 = (Button)findViewById(Id.btnLoc2);
		botonLocal2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				modo=1;
				sumarPuntos(2, puntosLocal);
				
			}
		});
		
		botonLocal3 = (Button)findViewById(Id.btnLoc3);
		botonLocal3.setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				modo=1;
				sumarPuntos(3, puntosLocal);
				
			}
		});
		
		

		botonVisitante1 = (Button)findViewById(Id.btnVis1);
		botonVisitante1.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			
				modo=2;
				sumarPuntos(1, puntosVisitante);
				
			}
		});
		
		
		botonVisitante2 = (Button)findViewById(Id.btnVis2);
		botonVisitante2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){		
				
				modo=2;
				sumarPuntos(2, puntosVisitante); 

			}
		});

		
		botonVisitante3 = (Button)findViewById(Id.btnVis3);
		botonVisitante3.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				modo=2;
				sumarPuntos(3, puntosVisitante);
			}
		});
		

		// Foul buttons also set modo, so the log names the right team.
		botonFaltaLocal = (Button)findViewById(Id.btnFaltaLocal);
		botonFaltaLocal.setOnClickListener(new OnClickListener(){			
			public void onClick(View v){
				
					modo=1;
					registrarFaltaLocal();
			
			}
		});
		

		botonFaltaVisitante=(Button)findViewById(Id.btnFaltaVis);
		botonFaltaVisitante.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			
				modo=2;
				registrarFaltaVisitante();
				
			}
		});
		
	
	}

	
	//LOGICA:
	//------------------------------------------------------------------------------------------
	
	
	private void avanzarCronometro() {

		// The tick that sees 1 second left sounds the horn and runs the period-end check, and the
		// same tick then drops the clock to 0. Later ticks do nothing until the clock is stopped
		// and started again.
		if (cronometroActivo && segundos == 1) {
			
			//Campana de final de periodo:
			reproducirSonido(Raw.bocina);
			
			comprobarFinPeriodo();
			
		}			
		
		if (cronometroActivo && segundos > 0) {
			
			setChronometer(--segundos);
			
			segundosLog++;
			
		}
		
	}



	private void registrarPunto(long idTeam, boolean esFalta, int puntos, boolean esLocal) {
		String nombreJugador = "";
		
		// Built only to learn whether the team has players; mostrarDialogoPuntos builds its own
		// adapter.
		ListAdapter adapter = new JugadorArrayAdapter(contexto, Layout.row_jugador_partido, getDB().getPlayersWithStats(contexto, idTeam, partido));		
		
		detallePartido = new MatchEvent();
		detallePartido.teamId = idTeam;
		detallePartido.matchId = partido.matchId;
		
		// A foul counts once and adds no points, while a basket adds puntos to that side's score.
		// The match row is written before the event is inserted.
		if (esFalta) {
			detallePartido.fouls = 1;
			if (esLocal) {
				partido.homeFouls++;
			} else {
				partido.awayFouls++;
			}
			
		} else {
			//Es una canasta: 
			if (esLocal) {
				partido.homeScore += puntos;
				
			} else {
				partido.awayScore += puntos;
				
			}

			detallePartido.goals = puntos;
					
		}
		getDB().updateMatch(partido);
		detallePartido.period = periodo;
		
		// The dialog is shown without waiting. guardarAccion below still inserts the event and
		// pushes the undo entry first, so closing the dialog without a choice undoes this very
		// action.
		if(!adapter.isEmpty()) {
			
			//Mostrar lista para elegir un jugador que anota, si hay 
			
			//MANTENER LOS PUNTOS POR ESTADOS DE INSTANCIA:
			idEquipoDialogo = idTeam;
			this.esLocal = esLocal;
			this.esFalta = esFalta;

			puntosDialogo = puntos;
			
			mostrarDialogoPuntos();
		
		} else { 
			
			//ANADIR EL LOG:
			anadirEntradaLog(puntos, nombreJugador, esFalta);
			
		}
		
		guardarAccion(detallePartido, esFalta, puntos, esLocal);

		guardarPartido();
		
	}




	private void guardarAccion(MatchEvent detalle, boolean esfalta, int puntos, boolean esLocal) {
	
		AccionDeshacer accion=new AccionDeshacer();
		
		// A null detalle means there is no match: the action lives only on the in-memory stack,
		// and eventId is not set here.
		if (detalle != null) {
	
			// Callers pass detallePartido itself, so the id lands on the same object that the
			// dialog later updates with the player.
			detallePartido.eventId = getDB().insertMatchDetail(detalle);	//SE PONE EL ID DEL PUNTO...
			idDetallePartido = detallePartido.eventId;
			
			accion.eventId = detallePartido.eventId;
		
		}
		
		accion.esFalta=esfalta;
		accion.puntos=puntos;
		accion.esLocal=esLocal;

		// posicion is the stack index this action takes: 0 for the first push, 3 when three are
		// already stacked.
		accion.posicion = getListaDeshacer().size();
		getListaDeshacer().push(accion);

		guardarPartido();

	}


	private void registrarFaltaLocal() {
		//Vibrar al anotar y/o reproducir sonido:
		if (sonidosActivados()) {
			reproducirSonido(Raw.sonido);
		}
		vibrador.vibrate(50); 
		
		faltasLocal++;
		
		// Counts wrap to 0 once they pass max_faltas (default 5): at 5, another foul gives 6,
		// which exceeds 5, so 0 is shown.
		if (faltasLocal > preferencias.getInt("max_faltas", 5)) {
			faltasLocal = 0;
		}
		textoFaltasLocal.setText(String.valueOf(faltasLocal));

		// With a match, the foul goes through registrarPunto, which logs it either directly or
		// after the player choice; without one, it is stacked for undo and logged here.
		if (partido != null) {
			registrarPunto(partido.localTeamId, true, 0, true);			
		} else {
			guardarAccion(null, true, 0, true);
			//ANADIR EL LOG:
			anadirEntradaLog(0, "", true);
		}
		
	}

	
	private void registrarFaltaVisitante() {
		//Vibrar al anotar y/o reproducir sonido:
		if (sonidosActivados()) {
			reproducirSonido(Raw.sonido);
		}
		vibrador.vibrate(50); 
		
		faltasVisitante++;
		
		if (faltasVisitante > preferencias.getInt("max_faltas", 5)) {
			faltasVisitante=0;
		}
		textoFaltasVisitante.setText(String.valueOf(faltasVisitante));
		
		if (partido != null) {
			registrarPunto(partido.visitorTeamId, true, 0, false);			
		} else {
			guardarAccion(null, true, 0, false);
			//ANADIR EL LOG:
			anadirEntradaLog(0, "", true);
		}
		
	}

	
	
	private void iniciarPeriodo() {
		
		// Both foul counts start fresh each period, and the start message goes into the log.
		periodo++;
		faltasLocal = 0;
		faltasVisitante = 0;
		actualizarFaltas();
		
		String mensaje = String.format(getResources().getString(Strings.inicio_periodo), periodo);
		
		//Actualizar contador:
		textoPeriodo.setText(String.valueOf(periodo));	
		//Anadir al log:
		listaLog.add(mensaje);
	}
	
	
	
	private ContadorDatabase getDB() {
		
		// Created on first use and reopened after guardarPartido closes it, so callers always get
		// an open database.
		if (baseDatos==null) {
		
			baseDatos = new ContadorDatabase(contexto);
		
		}
		
		if (!baseDatos.isOpen()) {
			
			baseDatos.open();
		}			
		
		return baseDatos;
		
	}

	
	private int getSegundosIni() {

		// Defaults to 300 s (05:00); a match's own minutesPerPeriod takes precedence over the
		// preference.
		int ss = 300;
		
		try {
			if (partido != null) {
				// Example: minutesPerPeriod 10 gives 600 seconds.
				ss = partido.minutesPerPeriod * 60;
			} else {
				ss = preferencias.getInt("cambio_chron", 300);
			}
			
			
		} catch (Exception ee) {
			
			//Reset de los datos de preferencias:
			SharedPreferences.Editor editor = preferencias.edit();
			// A stored value of the wrong type makes getInt throw ClassCastException; the key is
			// rewritten to 300 and the default of 300 is returned.
			editor.putInt("cambio_chron", 300);
			editor.apply();
		}
		
		return ss;
		
	}
	
	
	/** ANADIR LA INFORMACION AL LOG:*/
	private void anadirEntradaLog(int puntos, String jugador, boolean esFalta) {

		// A player name, when given, is appended in parentheses.
		String jugadorEntrada = "";
		if (jugador.length()>0) {
			jugadorEntrada = "(" + jugador + ")";
		}
		
		String nombreEquipo = textoTituloLocal.getText().toString();
		// modo picks the team name, so it must still hold the side of the action being logged.
		if (modo!=1) {
			nombreEquipo = textoTituloVisitante.getText().toString();
		}
		
		String entrada;

		if (esFalta) {
			entrada = String.format("%s --> %s, %s %s",
					formatearTiempo(segundosLog),
					contexto.getString(Strings.falta),
					nombreEquipo,
					jugadorEntrada);
		} else {
			
			// Score entries show the elapsed time, the points, then the score after the action, as
			// in "04:10 --> +2, 12:09, team (player)". Foul entries above show only the time, the
			// localized foul word and the team.
			entrada = String.format(Locale.getDefault(), "%s --> +%d, %02d:%02d, %s %s", 
				formatearTiempo(segundosLog),
				puntos,
				puntosLocal,
				puntosVisitante,
				nombreEquipo,
				jugadorEntrada);
			
		}

		listaLog.add(entrada);
		
	}


	private void mostrarDialogoPuntos() {

		// Rebuilt from the database, so a dialog reopened after a restore lists current stats.
		JugadorArrayAdapter adapter = new JugadorArrayAdapter(contexto, Layout.row_jugador_partido, getDB().getPlayersWithStats(contexto, idEquipoDialogo, partido));
		
		// The player list is offered only when the match records players for that side; otherwise
		// the entry is logged without a name.
		if ((esLocal && partido.recordLocalPlayers) || (!esLocal && partido.recordVisitorPlayers)) {		

			AlertDialog.Builder constructor = new AlertDialog.Builder(contexto);

			String titulo = String.format(contexto.getString(Strings.titulo_lista_puntos), puntosDialogo);

			if (esFalta) {
				titulo = contexto.getString(Strings.titulo_lista_falta);
			}

			constructor.setTitle(titulo);

			// Mostrar la lista:
			constructor.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Player jugador = adapter.getItem(which);
					if (jugador != null) {
						detallePartido.playerId = jugador.id;

						//Actualizar detalle del partido en la BD para el jugador que anota EL PUNTO:
						getDB().updateMatchDetail(detallePartido);
						anadirEntradaLog(puntosDialogo, jugador.formatName(), esFalta);
						itemElegido = true;
					}
					hayDialogo = false;
					
				}
			});
			
			dialogo = constructor.create();
			// Not cancelable, so back cannot close it; cerrarDialogo can still dismiss it, and
			// that counts as no choice.
			dialogo.setCancelable(false);
			
			hayDialogo = true;
			dialogo.setOnDismissListener( new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {

					// Closing without a pick reverses the action on the counters and deletes its
					// stored event.
					if (!itemElegido) {
						deshacer(); //No se ha elegido jugador: se deshace la acción
					}
					// Cleared for the next dialog, so a later one closed without a choice undoes too.
					itemElegido = false;
					hayDialogo = false;
				}
				
			});
			dialogo.show();

		} 
		else {
			
			anadirEntradaLog(puntosDialogo, "", esFalta);

		}
		
	
	}

	
	
	
	//------------------------------------------------------------------------------------
	
	
	
	private SharedPreferences.OnSharedPreferenceChangeListener escuchaPreferencias = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			switch (key) {
			
				case "cambio_chron": 
					
					// A new period length applies at once to the clock, and the saved bundle gets
					// it too so a pending restore does not bring back the old value.
					segundos=sharedPreferences.getInt(key, 300);
					setChronometer(segundos);					
					
					if (estadoGuardado != null) {
						estadoGuardado.putInt("ValorChronometer", segundos);
					}
					break;
					
				case "nombre_local":
					String txtLocal = preferencias.getString("nombre_local", contexto.getString(Strings.local));
					textoTituloLocal.setText(txtLocal);
					
					if (estadoGuardado != null) {
						estadoGuardado.putString("ValorLocal", txtLocal);
					}
					break;
					
				case "nombre_visitante": 
					String txtVisit = preferencias.getString("nombre_visitante", getResources().getString(Strings.visitante));
					textoTituloVisitante.setText(txtVisit);

					if (estadoGuardado != null) {
						estadoGuardado.putString("ValorVisitante", txtVisit);
					}
					
					break;
					
			}
			
		}

	};

	
	
	private void actualizarMarcador() {
		//Marcador visual:
		textoPuntosLocal.setText(String.valueOf(puntosLocal));
		textoPuntosVisitante.setText(String.valueOf(puntosVisitante));
	}


	private void actualizarFaltas() {
		textoFaltasLocal.setText(String.valueOf(faltasLocal));
		textoFaltasVisitante.setText(String.valueOf(faltasVisitante));
	}


	private void sumarPuntos(int puntos, int puntosMarcador) {
		//Con partido iniciado, poner en marcha el crono si se anota más de un punto:
		if (partido != null && puntos > 1 && cronometroActivo == false) {
			alternarCronometro();
		}
		
		//Vibrar al anotar y/o reproducir sonido:
		if (sonidosActivados()) {
			reproducirSonido(Raw.sonido);
		}
		vibrador.vibrate(50);

		if (modo==1) {
			// puntosMarcador is that side's score before the press: local at 10 plus a 3-point
			// press gives 13.
			puntosLocal = puntosMarcador + puntos; 
			if (partido == null) {
				guardarAccion(null, false, puntos, true);
			} else {
				registrarPunto(partido.localTeamId, false, puntos, true);
			}

		} else {
			puntosVisitante = puntosMarcador + puntos; 
			if (partido == null) {
				guardarAccion(null, false, puntos, false);
			} else {
				registrarPunto(partido.visitorTeamId, false, puntos, false);
			}

		}
		actualizarMarcador();

		//Anotar en el log:
		if (partido == null) {
			anadirEntradaLog(puntos, "", false);
		}
	 
	}
	
	

	/** Muestra un listado con los jugadores del equipo especificado */
	private void mostrarDialogoJugadores(long idequipo, String titulo) {

		// Read-only roster: tapping a row or OK just closes it.
		JugadorArrayAdapter adaptador = new JugadorArrayAdapter(contexto, Layout.row_jugador_partido, getDB().getPlayersWithStats(contexto, idequipo, partido));
		
		AlertDialog.Builder constructor = new AlertDialog.Builder(contexto);
		
		constructor.setTitle(titulo);
		// Mostrar la lista:
		constructor.setAdapter(adaptador, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		constructor.setPositiveButton(Strings.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialogo = constructor.create();
		dialogo.show();

	
	}
	

	
	private void setChronometer(int segundos) {
		
		String texto = formatearTiempo(segundos);
			
		textoCronometro.setText(texto);
	}
	
	
	
	public void deshacer() {
		
		// An empty stack does nothing. Otherwise the top action is reversed on the counters and,
		// with a match, on the match totals.
		if (!getListaDeshacer().isEmpty()) {
			
			AccionDeshacer accion = getListaDeshacer().pop();
			if (accion.esLocal) {
				if (accion.esFalta) {
					faltasLocal--;
					if (partido != null) { partido.homeFouls--; }
				} else {
					puntosLocal = puntosLocal - accion.puntos;
					if (partido != null) { partido.homeScore = partido.homeScore - accion.puntos; }
				}
			} else {
				if (accion.esFalta) {
					faltasVisitante--;
					if (partido != null) { partido.awayFouls--; }
				} else {
					puntosVisitante = puntosVisitante - accion.puntos;
					if (partido != null) { partido.awayScore = partido.awayScore - accion.puntos; }
				}
			}	
			

			//Borrar de la base de datos, si no está vacío el ID:
			if (partido != null && accion.eventId > 0) {
				getDB().deleteMatchDetail(accion.eventId);
				getDB().updateMatch(partido);
			}
			
			actualizarMarcador();
			actualizarFaltas();

			//Borramos tambien del Log:
			if (listaLog.isEmpty() == false) { 
				listaLog.remove(listaLog.size()-1);
			}
			
			guardarPartido();

		}
	
	}

	
	public void reiniciarPartido() {
	 
		//Poner valores a 0:
		cronometroActivo=false;
		// Stops the clock, rearms it to the full length and zeroes the scores, fouls, period, log
		// and undo stack; with a match, Match.reset receives the database.
		layoutCronometro.setBackgroundDrawable(getResources().getDrawable(DrawableRes.btn_enabled));			
		segundos=getSegundosIni();
		setChronometer(segundos);

		puntosLocal = 0;
		puntosVisitante = 0;
		
		segundosLog=0;
		periodo=0;

		faltasLocal=0;
		faltasVisitante=0;
		
		if (partido!=null) {
			
			partido.reset(getDB());
			guardarPartido();
			
		}
		
		actualizarMarcador();
		actualizarFaltas();

		//Actualizar contador:
		textoPeriodo.setText(String.valueOf(periodo));
		
		listaLog.clear();
		
		getListaDeshacer().clear();

		// Marks the state as applied, so reanudar does not restore an older bundle over the reset.
		restaurado = true;
		
	}


	public void exportarBackup(Uri data) {
		
		BackupManager backupManager = new BackupManager(actividad);
		backupManager.exportTo(data);		
		
	}


	public void abrirListaEquipos() {
		
		Intent intent = new Intent(actividad, ListaEquiposActivity.class);
		actividad.startActivity(intent);
		
	}


	public void importarArchivo(Uri data) {
		
		BackupManager backupManager = new BackupManager(actividad);
		try {
			// A read error is printed and shown as an Error toast.
			backupManager.importFrom(data);
		} catch (IOException e) {
			
			e.printStackTrace();
			Toast.makeText(contexto, "Error", Toast.LENGTH_SHORT).show();
		}
		
		
	}


	public void abrirPreferencias() {
		
		// reanudar reads this timestamp to subtract the time spent in settings from a running
		// clock.
		momentoPausa = Calendar.getInstance().getTime().getTime();
		//Abrir configuración:
		Intent intent = new Intent(actividad, Preferencias.class);
		actividad.startActivity(intent);		
		
	}
	
	
	
	public void abrirLog() { 
		
		Intent intent = new Intent(actividad, LogView.class);
		//Establecer los datos necesarios
		intent.putExtra("ListaLog", listaLog);		
		actividad.startActivity(intent);
		momentoPausa = Calendar.getInstance().getTime().getTime();
		
	}

	
	
	
	public void abrirListaPartidos() {
		//Abrir la lista de partidos:
		Intent intent = new Intent(actividad, ListaPartidosActivity.class);
		
		actividad.startActivity(intent);
		
	}

	protected void mostrarDialogoProrroga() {

		String nombreBoton1 = getResources().getString(Strings.si);
		String nombreBoton2 = getResources().getString(Strings.no);

		AlertDialog.Builder constructor = new AlertDialog.Builder(getContext());
		constructor.setMessage(Strings.mens_prorroga)
			.setCancelable(false)
			.setPositiveButton(nombreBoton1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					// Yes ends the match: the match is detached, the period count is reset and the
					// activity is told through the callback.
					partidoIniciado = false;
					periodo = 0;
					partido = null;

					callbackActividad.onResult(true);

				}
			})
			.setNegativeButton(nombreBoton2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					
				// No adds one period, so the check fires again only when periodo reaches the new
				// count; with 4 periods, overtime makes it 5.
				partido.period++;
					
			}
		});
		AlertDialog alertaMens = constructor.create();
		alertaMens.show();
		
	}



	public void restaurarDeshacer(ArrayList<String> pila) {
		// A null or empty list leaves the stack as it is.
		if (pila!=null && pila.isEmpty()==false) {
			ArrayList<AccionDeshacer> pilaDesh = new ArrayList<AccionDeshacer>();
			for (String st : pila) {				
				pilaDesh.add(AccionDeshacer.fromString(st));
			}
			
			// extraerDeshacer writes entries top first, so the list arrives reversed. Sorting with
			// AccionDeshacer's own ordering sets the push order, and the last item pushed ends on
			// top.
			Collections.sort(pilaDesh);
			for (AccionDeshacer item : pilaDesh) {
				getListaDeshacer().push(item);
			}
		}
		
	}



	public void crearArchivoJson(int codigo, String accion) {

		Intent intent = new Intent(accion);

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		String fileName = "DBContador.json";
		
		intent.putExtra(Intent.EXTRA_TITLE, fileName); //Sugerir un nombre de archivo
		
		// Opens the system document picker with the given action. The chosen Uri comes back to the
		// activity under request code codigo.
		actividad.startActivityForResult(intent, codigo);

	}

	

	public ArrayList<String> extraerDeshacer() {
		
		//Extraer los elementos de la pila:
		ArrayList<String> pilaDesh = new ArrayList<String>();
		// Drains the stack while building the list, so the stack is empty after a call until
		// restaurarDeshacer refills it.
		if (pilaDeshacer!=null) {
			while (pilaDeshacer.empty()==false) {
				
				AccionDeshacer accion = pilaDeshacer.pop();
				pilaDesh.add(accion.toString());
				
			}			
		}
		
		return pilaDesh;
	}



	public void comprobarFinPeriodo() {

		// Fires when the period just ending is the match's last, counting any overtime periods
		// already added.
		if (partido != null && periodo == partido.period) {
			mostrarDialogoProrroga();
		}
		
	}
	

	public Stack<AccionDeshacer> getListaDeshacer() {
		if (pilaDeshacer == null) {
			pilaDeshacer = new Stack<AccionDeshacer>();
		}
		return pilaDeshacer;
	}



	public void cerrarDialogo() {
		
		// Dismissing an open points dialog here runs its dismiss listener, which undoes the
		// pending action when no player was picked.
		if (dialogo != null && dialogo.isShowing()) {
			dialogo.dismiss();
		}
		
		guardarPartido();

	}
	

	public void reanudar() {

		// The saved bundle is applied only if it has not been applied yet, as right after
		// guardarEstado.
		if (estadoGuardado != null && restaurado == false) {
			setInstanceState(estadoGuardado);
		}

		guardarPartido();
		
		//Descontar el tiempo transcurrido fuera de la vista:
		if (momentoPausa > 0 && cronometroActivo) {
			
			// Time away, in whole seconds: 90 s away with 300 left gives 210 left and 90 more
			// elapsed. A gap longer than the time left, or a clock that went backwards, ends the
			// period at 0.
			long dif = (Calendar.getInstance().getTime().getTime() - momentoPausa)/1000;
			if (dif>=0 && dif <= segundos) {
				segundos-=dif;
				segundosLog+=dif;
			} else {
				segundos = 0;
				segundosLog = getSegundosIni();
				setChronometer(segundos);
			}
		}

		// Zeroed on every return, so the same absence is not subtracted twice.
		momentoPausa = 0;
		
	}

	
	public Bundle guardarEstado(Bundle outState) {

		// The same bundle is kept and returned, so later preference changes can still update it.
		estadoGuardado = outState;
		
		//Recoger y guardar todos los valores que se deban manejar:
		if (outState != null) {
			
			// Cleared so the next reanudar applies this bundle.
			restaurado = false;
			
			//Añadir a la lista de elementos el que se deshace:
			outState.putStringArrayList("ValorListaDeshacer", extraerDeshacer());
			
			//Guardar resto de variables:
			outState.putInt("ValorLocal", puntosLocal);
			outState.putInt("ValorVisitante", puntosVisitante);
			outState.putInt("ValorFaltasLocal", faltasLocal);
			outState.putInt("ValorFaltasVisitante", faltasVisitante);
			outState.putInt("ValorChronometer", segundos);
			outState.putInt("ValorSegLog", segundosLog);
			outState.putBoolean("ValorChronActivo", cronometroActivo);
			outState.putStringArrayList("ValorListaLog", listaLog);
			outState.putInt("ValorPeriodo", periodo);
			
			
			// Match data and the open dialog are saved only for a started match; otherwise -1
			// tells setInstanceState to skip the reload.
			if (partidoIniciado) {
				if (partido !=null) {

					//Guardar el ID del partido para disponer de la info del objeto:)
					outState.putLong("ValorIdPartido", partido.matchId);
					outState.putBoolean("IndicarValoresLocal", partido.recordLocalPlayers);
					outState.putBoolean("IndicarValoresVisitante", partido.recordVisitorPlayers);
					// Periods added for overtime are kept only here: the stored row keeps the
					// regular count, which the statistics use to tell overtime apart.
					outState.putInt("ValorNumPeriodos", partido.period);
					//Detalles del diálogo abierto:
					outState.putBoolean("ValorDlgHaydialogo", hayDialogo);
					outState.putBoolean("ValorDlgEslocal", esLocal);
					outState.putBoolean("ValorDlgEsfalta", esFalta);
					outState.putInt("ValorDlgPuntos", puntosDialogo);
					outState.putLong("ValorDlgIdequipo", idEquipoDialogo);
					outState.putLong("ValorDlgIdpartidodet", idDetallePartido);
				}
			} else {
				//Cuando no se ha iniciado un nuevo partido:
				outState.putLong("ValorIdPartido", -1);
			}
			
		}
		
		return estadoGuardado;
	}
	


	public void iniciarCronometro() {
		
		// Posts the self-reposting tick. Each extra call without detenerCronometro adds another
		// chain of ticks, and the clock then runs faster.
		manejador.post(tareaTick);
		
	}
	
	
	
	public void detenerCronometro() {
			
		manejador.removeCallbacks(tareaTick); //Detiene el cronometro
		
	}



	public void setActivity(Activity activity) {
		this.actividad = activity;
		// The activity must implement BooleanCallback or this cast throws ClassCastException; the
		// overtime dialog reports through it.
		this.callbackActividad = (BooleanCallback) activity;
	}


	public void setInstanceState(@SuppressWarnings("hiding") Bundle estadoGuardado) {

		if (!restaurado) {
			
			restaurado = true;
			this.estadoGuardado = estadoGuardado;
			
			// Keys missing from the bundle read as 0, false or null.
			puntosLocal = estadoGuardado.getInt("ValorLocal");
			puntosVisitante = estadoGuardado.getInt("ValorVisitante");
			faltasLocal = estadoGuardado.getInt("ValorFaltasLocal");
			faltasVisitante = estadoGuardado.getInt("ValorFaltasVisitante");
			segundos = estadoGuardado.getInt("ValorChronometer");
			segundosLog = estadoGuardado.getInt("ValorSegLog");
			cronometroActivo = estadoGuardado.getBoolean("ValorChronActivo");
			listaLog = estadoGuardado.getStringArrayList("ValorListaLog");
			periodo = estadoGuardado.getInt("ValorPeriodo");

			//Recuperar el partido con su ID:
			long idMatch = estadoGuardado.getLong("ValorIdPartido");
			// -1 means no started match was saved.
			if (idMatch > -1) {

				partido = getDB().getMatch(idMatch);

				if (partido != null) {
					//PONERLOS MANUALMENTE:
					partido.recordLocalPlayers = estadoGuardado.getBoolean("IndicarValoresLocal");
					partido.recordVisitorPlayers = estadoGuardado.getBoolean("IndicarValoresVisitante");
					// Restores overtime periods on top of the reloaded row, falling back to the
					// row's own count.
					partido.period = estadoGuardado.getInt("ValorNumPeriodos", partido.period);

					textoTituloLocal.setText(partido.localName(contexto, getDB()));
					textoTituloVisitante.setText(partido.visitorName(contexto, getDB()));
					partidoIniciado = true;

					//Obtener valores del diálogo y restaurarlo:
					hayDialogo = estadoGuardado.getBoolean("ValorDlgHaydialogo");
					esLocal = estadoGuardado.getBoolean("ValorDlgEslocal");
					esFalta = estadoGuardado.getBoolean("ValorDlgEsfalta");
					puntosDialogo = estadoGuardado.getInt("ValorDlgPuntos");
					idEquipoDialogo = estadoGuardado.getLong("ValorDlgIdequipo");
					idDetallePartido = estadoGuardado.getLong("ValorDlgIdpartidodet");
					if (idDetallePartido > -1) {
						detallePartido = getDB().getMatchDetail(idDetallePartido);
					}
				}

			}

			//DESPUÉS DE TODO, ACTUALIZAR LAS VISTAS:
			actualizarMarcador();
			actualizarFaltas();
			layoutCronometro.setBackgroundDrawable(getResources().getDrawable(cronometroActivo ? DrawableRes.btn_pressed : DrawableRes.btn_enabled));
			textoPeriodo.setText(String.valueOf(periodo));

			//Mantener el estado del cronómetro:
			setChronometer(segundos);

			// Restored entries are added on top of whatever the stack already holds.
			restaurarDeshacer(estadoGuardado.getStringArrayList("ValorListaDeshacer"));

			if (hayDialogo) {
				// modo is set from the saved side before reopening, since the log entry written
				// after the choice reads it.
				modo = esLocal ? 1 : 2;
				mostrarDialogoPuntos();
			}

		}
	}



	public void setPartidoIniciado(Match nuevopartido) {

		// Dropping the bundle keeps reanudar from restoring the previous game's state over the new
		// match.
		this.estadoGuardado = null;
		getListaDeshacer().clear();

		//Insertar el nuevo partido:
		this.partido = nuevopartido;
		// The id of the inserted row is stored on the match; later events and guardarEstado refer
		// to it.
		this.partido.matchId = getDB().insertMatch(this.partido);

		//Actualizar los nombre del equipo local y visitante
		textoTituloLocal.setText(this.partido.localName(contexto, getDB()));
		textoTituloVisitante.setText(this.partido.visitorName(contexto, getDB()));

		partidoIniciado = true;
	}



	public void setSegundo(int segundos) {
		
		// No range check here; the plus and minus buttons keep the value between 0 and the full
		// length.
		this.segundos = segundos;
		setChronometer(segundos);
		
	}


}

package com.calroro.library.contadorequipos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Team {
	public long teamId;
	/**
	 * id que recibe el equipo al restaurar una copia
	 */
	@SerializedName("seasonId")
	public long newId;
	public String name;
	public byte[] logo;
	public List<Player> players;

	/**
	 * A null name yields an empty string, so text shown through toString never reads "null".
	 */
	@Override
	public String toString() {
		return (name == null)? "" : name;
	}
}

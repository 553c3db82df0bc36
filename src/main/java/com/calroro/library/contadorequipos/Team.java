package com.calroro.library.contadorequipos;

import java.util.List;

public class Team {
	public long teamId;
	public long seasonId;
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

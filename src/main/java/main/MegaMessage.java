/*
 * Holds one message for a player: its id, sender, status code, send time and text lines.
 * Constructing one adds it to the given player's message list, so no separate add is needed.
 */
package main;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MegaMessage {

	private int id;
	private String sender;
	//0 new, 1 read, 2 pending while AFK, 3 arrived while AFK
	private int status = 0;
	private long timeStamp;
	private List<String> message = new ArrayList<String>();

	//A new message stands in its player's messages
	public MegaMessage(MegaDataPlayer mdp) {
		mdp.getmMessages().add(this);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getMessage() {
		return message;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getWhen() {
		// timeStamp is read as epoch milliseconds and shown to the minute in the JVM's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeStamp));
	}
}

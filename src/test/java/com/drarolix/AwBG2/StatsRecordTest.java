/*
 * Writes a stats record in the layout the start reads back: per game, play time, score and wins as
 * ints plus a played flag, then nine achievement flags and the difficulty. It checks that each
 * value lands in its field, then that saveState changes nothing in this build.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import unnamed.RecordStorage;

/**
 * Stats and achievements are read from record store "miniboardgames" when the game starts.
 */
public class StatsRecordTest {

	@Test
	public void startReadsTheRecordFieldByField() throws Exception
	{
		MiniBoardGames game = Phone.start("MiniBoardGames.jad");
		OutputStream stream = RecordStorage.openOutput("miniboardgames");
		DataOutputStream out = new DataOutputStream(stream);
		// Game i gets play time 100+i, score 10+i and wins 1+i: so playTime[3] is 103, score[1] 11
		// and wins[0] 1.
		for (int i = 0; i < Settings.gameCount; i++) {
			out.writeInt(100 + i);
			out.writeInt(10 + i);
			out.writeInt(1 + i);
			out.writeBoolean(i == 2);
		}
		for (int i = 0; i < 9; i++) {
			out.writeBoolean(i == 4);
		}
		out.writeInt(2);
		RecordStorage.closeOutput(stream, false);

		game.startGame();
		assertEquals(103, game.playTime[3]);
		assertEquals(11, game.score[1]);
		assertEquals(1, game.wins[0]);
		assertTrue(game.played[2] && !game.played[1]);
		assertTrue(game.achievements[4] && !game.achievements[3]);
		assertEquals(2, game.difficulty);
		// A demo build never writes them back.
		game.wins[0] = 7;
		// The 7 is saved and the record reread, yet wins[0] is still 1.
		game.saveState();
		game.startGame();
		assertEquals(1, game.wins[0]);
	}
}

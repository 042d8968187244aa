/*
 * Plays the game's music through javax.microedition.media, one MIDI track at a time, chosen by
 * id, the id being an index into FILES. Menu.start plays the track in currentSound once the game
 * has loaded; Game stops it while the phone pauses the game and plays it again on resume. play
 * records every request in currentSound and currentLoop, even while sound is off (Menu.soundOn
 * false) or no player can be made. Asking again for the track that is already playing leaves it
 * playing. Nothing here throws: a phone or an emulator without audio simply stays silent.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	/**
	 * Resource of each track id; the game has one tune, the theme.
	 */
	private static final String[]	FILES					= { "/menu.mid" };
	/**
	 * Track last asked for, playing or not; it starts as the theme, which Menu.start then plays.
	 */
	static int									currentSound	= 0;
	/**
	 * Loop count of that request, as Player.setLoopCount takes it: -1 repeats without end.
	 */
	static int									currentLoop		= -1;
	private static Player					player;
	private static int						playerSound;
	/**
	 * Volume from 0 (silent) to 10 (full); the VolumeControl level is ten times this, so 6 gives
	 * 60 of 100.
	 */
	private static int						volume				= 10;

	static synchronized void play(int sound, int loop)
	{
		currentSound = sound;
		currentLoop = loop;
		try
		{
			if (Menu.soundOn && (player != null) && (playerSound == sound)
					&& (player.getState() == Player.STARTED))
				return;
			stop();
			if ((!Menu.soundOn) || (sound < 0) || (sound >= FILES.length)
					|| (FILES[sound] == null))
				return;
			InputStream stream = SoundPlayer.class.getResourceAsStream(FILES[sound]);
			if (stream == null)
				return;
			player = Manager.createPlayer(stream, "audio/midi");
			playerSound = sound;
			player.realize();
			player.setLoopCount(loop);
			player.prefetch();
			applyVolume();
			player.start();
		}
		catch (Throwable t)
		{
			stop();
		}
	}

	/**
	 * Closes the player; currentSound and currentLoop are kept for the next play.
	 */
	static synchronized void stop()
	{
		Player closing = player;
		player = null;
		if (closing != null)
			try
			{
				closing.close();
			}
			catch (Throwable t)
			{
			}
	}

	static synchronized void setVolume(int level)
	{
		volume = Math.max(0, Math.min(10, level));
		applyVolume();
	}

	private static void applyVolume()
	{
		if (player == null)
			return;
		try
		{
			VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
			if (control != null)
				control.setLevel(volume * 10);
		}
		catch (Throwable t)
		{
		}
	}
}

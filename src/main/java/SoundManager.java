import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The class manages all the sound files. Sound files are identified
 * by index. Sound files are stored as resources in lazy Player objects,
 * which are initialized first time a sound is played. Sounds can be played
 * or stopped on demand.
 *
 * Volume is globalized and designated 0 through 5. Zero is defined as
 * the MIDlet's mute volume. Five is defined as the maximum volume.
 *
 * Similarly, loops are globalized, but within the scope of each play call.
 * A sound may be played once, any given number of times, or indefinitely.
 *
 * The manager can suppress the loop count parameter from being given to an
 * MMAPI platform.
 */
public final class SoundManager {
	/** Array of mime types. */
	public static final String[] mimeTypes = {
		"audio/x-wav",
		"audio/mpeg",
		"audio/x-mmf",
		"audio/amr",
		"audio/midi",
		"audio/x-tone-seq",
	};

	/** Vector of Players; Vector is used for its resize capabilities. */
	public static Vector players = new Vector();

	/** Vector of sound file paths. */
	public static Vector sources = new Vector();

	/**
	 * Vector of file types.
	 * Vector is used for its resize capabilities.
	 * Contains Bytes rather than ints.
	 */
	public static Vector types = new Vector();

	/** Number of sounds managed. */
	public static int count = 0;

	/** Internal volume, 0-100. */
	public static int volume = 100;

	/** Suppress loop count setting. */
	public static boolean suppressLoop = false;

	/**
	 * An instance is only needed so its getClass() method can be used
	 * to load the sound resources.
	 */
	public static SoundManager instance = null;

	/**
	 * Only the first instance is kept. play() loads resources through it, so until one exists
	 * every load fails inside play's try block and nothing sounds.
	 */
	public SoundManager() {
		if (instance == null) {
			instance = this;
		}
	}

	/**
	 * This method adds a sound into the internal player Vector.
	 * The sound will be loaded in lazily, when it is first used.
	 *
	 * The sound types are:
	 *
	 * 0: WAV
	 * 1: MPEG (MP3)
	 * 2: MMF
	 * 3: AMR
	 * 4: MIDI
	 * 5: Tone Sequence
	 *
	 * @param path The path to the sound file.
	 * @param type The type of file. See definitions above.
	 * @return Error code/result.
	 * <ul>
	 * <li><b>int #</b>the newly-added entity's number (greater than zero)</li>
	 * <li><b>0</b> if the sound could not be added</li>
	 * </ul>
	 */
	public static final int addSound(String path, byte type) {
		/** We cannot support these at the moment. */
		if (type == 5 || type == 1 || type == 2) {
			// Rejected types return 0 before any Vector grows, so players, sources and types stay
			// index-aligned.
			return 0;
		}

		/** Reserve a slot for the lazily created Player. */
		players.addElement(null);

		/** Add path to Vector not Player. */
		sources.addElement(path);

		/** Add the type. */
		SoundManager.types.addElement(new Byte(type));
		// Ids are 1-based: the first accepted sound returns 1 and lives at index 0.
		count++;

		return count;
	}

	/**
	 * Plays a sound.
	 * If the repeat amount is 0, nothing is played.
	 *
	 * @param index The internal index of the sound file to be played.
	 * @param repeat The number of times to repeat the sound. Use -1 for forever.
	 * @see SoundManager
	 */
	public static final void play(final int index, int repeat) {
		Player player;
		// Convert the 1-based id; the rejection code 0 becomes -1 and is ignored below.
		final int indx = index - 1;

		/** If the sound doesn't exist, return. */
		if (indx >= SoundManager.players.size() || indx < 0) return;

		/** If the sound is empty, return. */
		if (SoundManager.sources.elementAt(indx) == null) return;

		/** If the Volume is mute, return. */
		if (SoundManager.volume == 0) return;

		/** If the repeat is 0, return. */
		if (repeat == 0) return;

		/** Grab the player from the container. */
		player = (Player)SoundManager.players.elementAt(indx);

		/**
		 * If it's not a stale player, use the non-stale one that exists
		 * in the Vector container, else create a new Player and prefetch.
		 */
		if (player == null || player.getState() == Player.CLOSED) {
			/** Load the sound from the resource. */
			try {
				final InputStream in = SoundManager.instance.getClass().getResourceAsStream((String)sources.elementAt(indx));

				// The stored type indexes mimeTypes, so it must lie in 0..5.
				player = Manager.createPlayer(in, mimeTypes[((Byte)types.elementAt(indx)).byteValue()]);

				/** Realize the sound. */
				player.prefetch();

				/** Store the player into the vector. */
				SoundManager.players.setElementAt(player, indx);

			} catch (Exception e) {
				// The slot keeps its null or closed Player, so the next call retries the load; a
				// player made here that could not be prefetched is closed.
				if (player != null) { player.close(); }
				return;
			}
		}

		/** Play the sound! */
		try {
			/** Set the loop count. */
			if (!SoundManager.suppressLoop) { player.setLoopCount(repeat); }

			/** Apply the volume, where the player has a control for it. */
			final VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
			if (control != null) { control.setLevel(SoundManager.volume); }
			
			/** Start. */
			player.start();
		}
		catch (final Exception e) {
			/** Bury it. */
		}
		// suppressLoop covers one call only; the early returns above leave it set for the next
		// call.
		SoundManager.suppressLoop = false;
	}

	/**
	 * The method stops all sounds.
	 * <ul>
	 * <li>started players are stopped</li>
	 * <li>players that are not closed are closed</li>
	 * <li>all players are released and are created again when next played</li>
	 * </ul>
	 */
	public static final void stopAll() {
		Player player = null;

		SoundManager.suppressLoop = false;

		/** Iterate through the Players. */
		for (int i = 0; i < count; i++) {
			// count equals players.size(), since addSound grows both together.
			player = (Player)SoundManager.players.elementAt(i);

			/** If there's a player... */
			if (player != null) {
				/** Attempt to stop the player. */
				try {
					// Either way the slot is nulled below, even if stop or close throws, so the
					// next play builds a fresh Player.
					if (player.getState() == Player.STARTED) {
						player.stop();

					}
					if (player.getState() != Player.CLOSED) {
						player.close();
					}
				} catch (Exception e) {
					/** Bury it. */
				}
				/** Remove the Player. */
				SoundManager.players.setElementAt(null, i);
			}
		}
	}

	/**
	 * The method sets the sound volume.
	 * The volume ranges from 0 to 5; 0 is mute and 5 is maximum volume.
	 * Anything out of this range is clamped to zero (mute) or the
	 * maximum volume, 5.
	 *
	 * @param level The volume from 0 to 5 (zero is mute).
	 * @return Error code/result.
	 * <ul>
	 * <li><b>int</b> the current volume</li>
	 * </ul>
	 */
	public static final int setVolume(int level) {
		/** Clamp the volume. */
		level = (level < 0) ? 0 : ((level > 5) ? 5 : level);

		/** Set the volume. */
		SoundManager.volume = level * 20;

		// Stored volume is the level times 20: level 3 gives 60, an out-of-range 9 gives 100.
		return level;
	}
}

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Static sound bank. Ids handed out are 1-based, and 0 means loading failed.
 */
public final class SoundPlayer {
    private static String[] mimeTypes = {
        "audio/x-wav",
        "audio/mpeg",
        "audio/x-mmf",
        "audio/amr",
        "audio/midi",
        "audio/x-tone-seq",};
        
        /** SoundBank*/
        private static Vector players = new Vector();
        
        /**
         * Resource path per sound, kept so a closed player can be recreated.
         */
        private static Vector sourceNames = new Vector();
        
        /**
         * MIME index per sound, used when recreating a player.
         */
        private static Vector mimeIndexes = new Vector();
        
        /** Total Number of sounds.*/
        private static int soundCount = 0;
        
        /**
         * Index of Sound that is currently played.
         * -1 = Nothing played.
         */
        private static int currentSound = -1;
        
        /** Current volume*/
        private static int volume = 100;
        
        /** Sound Player Object (Singleton) */
        private static SoundPlayer instance = null;
        
        /** Playback flag, cleared on play and stop. */
        private static boolean isPlaying = false;
        
        /** Create Singleton */
        public SoundPlayer() {
            // The first instance is kept. Loading resolves resources through it, so one must be
            // constructed before loadSound.
            if (instance == null) {
                instance = this;
            }
        }
        
        /** Load a Sound from a resource to the soundBank
         * @param path Path to the resource
         * @param mimeInd Unused; the sound is always loaded as audio/amr
         * @return soundId Id that can be used to play a sound*/
        public static final int loadSound(String path, byte mimeInd) {
            Player p = null;
            try {
                // Every sound is created as audio/amr (index 3), and index 3 is stored so a
                // recreated player uses the same type.
                p = Manager.createPlayer(
                    instance.getClass().getResourceAsStream(path),
                    mimeTypes[3]
                );
                p.realize();
                
                players.addElement(p);
                sourceNames.addElement(path);
                mimeIndexes.addElement(new Byte((byte)3));
                
                soundCount++;
                
                // Returned after the increment, so this is the 1-based id.
                return soundCount;
            } catch (Exception e) {
                // Any failure, including an unset instance or a bad resource, yields id 0, which
                // playSound rejects; a player that could not be realized is closed.
                if (p != null) {
                    p.close();
                }
                return 0;
            }
        }
        
        /**
         * Plays sound.
         * @param snd 1 based SoundId to play.
         */
        public static final void playSound(int snd, int group) {
            // Ids from loadSound are 1-based, so 0 and negative ids fall out of range here.
            --snd; //zero based
            if (snd >= players.size() || snd < 0) {
                return;
            } 
            
            Player player = (Player)players.elementAt(snd);
            
            if (player == null || volume == 0) {
                return;
            }
            
            // Switching to another sound stops and deallocates all players first. Replaying the
            // current sound only stops and rewinds it.
            if (snd != currentSound) {
                stopAll();
                
                // A closed player cannot be restarted, so it is rebuilt from its stored path and
                // type and put back in the bank.
                if (player.getState() == Player.CLOSED) {
                    try {
                        player = Manager.createPlayer(
                            instance.getClass().getResourceAsStream(
                            (String)sourceNames.elementAt(snd)
                            ),
                            mimeTypes[((Byte)mimeIndexes.
                            elementAt(snd)).byteValue()
                            ]
                        );
                        player.realize();
                        players.setElementAt(player, snd);
                    } catch (Exception e) {
                        return;
                    }
                }
                
                currentSound = snd;
                try {
                    player.prefetch();
                } catch (Exception e) {
                }
            } else {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
            
            try {
                player.setMediaTime(0);
            } catch (Exception e) {
            }
            
            // Plays once, with no looping.
            player.setLoopCount(1);
            
            VolumeControl volumeControl; 
            // Players without a volume control play at their default level.
            if ((volumeControl = (VolumeControl)player
            .getControl("VolumeControl")) != null) {
                volumeControl.setMute(false);
                volumeControl.setLevel(volume);
            }
            
            try {
                player.start();
            } catch (Exception e) {
            }
            isPlaying = false;
            
            return;
        }
        
        /**
         * Stops all sounds.
         */
        public static final void stopAll() {
            isPlaying = false;
            currentSound = -1;
            
            // Only prefetched or started players are stopped and deallocated; others are left as
            // they are.
            for (int snd = 0; snd < soundCount; snd++) {
                Player p = (Player)players.elementAt(snd);
                
                if (p != null && (p.getState() == Player.PREFETCHED 
                || p.getState() == Player.STARTED)) {
                    try {
                        p.stop();
                    } catch (Exception e) {
                    }
                    
                    try {
                        p.deallocate();
                    } catch (Exception e) {
                    }
                }
            }
        }
        
        /**
         * Resets the volume to full; the argument is ignored.
         * @return always 5
         */
        public static final int resetVolume(int soundLevel) {
            // Volume is reset to 100, the full level that VolumeControl accepts.
            volume = 100;
            return 5;
        }
}

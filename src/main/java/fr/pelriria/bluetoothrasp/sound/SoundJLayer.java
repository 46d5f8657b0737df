package fr.pelriria.bluetoothrasp.sound;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.advanced.AdvancedPlayer;
import javazoom.jl.player.advanced.PlaybackEvent;
import javazoom.jl.player.advanced.PlaybackListener;

/**
 * Acts as the listener for the player it creates and as the body of the playback thread.
 */
public class SoundJLayer extends PlaybackListener implements Runnable {
  private AdvancedPlayer advancedPlayer;
  private InputStream stream;
  private boolean isPlaying = false;

  public SoundJLayer() {}

  public SoundJLayer(InputStream inputStream) {
    stream = inputStream;
  }

  /**
   * Non-blocking method that launch sound in a separate thread (to avoid
   * blocking the main program).
   */
  public void playStream() {
    // Plays the stream set by the constructor or setSound. playbackFinished closes that stream, so
    // setSound must be called again before the next play.
    try {
      // Attempt to create a player object
      advancedPlayer = new AdvancedPlayer(stream, FactoryRegistry.systemRegistry()
          .createAudioDevice());
      // Registered before the thread starts, so the start callback cannot be missed.
      advancedPlayer.setPlayBackListener(this);

      // Perform the actual playing in a separate thread to avoid blocking the main program
      new Thread(this, "AudioPlayerThread").start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void playbackStarted(PlaybackEvent playbackEvent) {
    System.out.println("playback started");

    isPlaying = true;
  }

  @Override
  public void playbackFinished(PlaybackEvent playbackEvent) {
    System.out.println("playback finished");

    isPlaying = false;

    // Cleared so that a later stopSound reports the player as already stopped.
    advancedPlayer = null;

    try {
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void stopSound() {
    System.out.println("Stopping player...");
    // Null here means playback never started, already finished or was already stopped.
    if (advancedPlayer != null) {
      advancedPlayer.stop();
      advancedPlayer = null;
    } else {
      System.out.println("player was already stopped");
    }
  }

  /**
   * Set the sound file to be played.
   * 
   * @param soundPath the path of the sound file to be played.
   */
  public void setSound(String soundPath) {
    // soundPath is appended as is, without URL encoding.
    String urlAsString = "file:///" + soundPath;

    try {
      // On failure the error is only printed and any earlier stream stays in place.
      stream = new URL(urlAsString).openStream();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public boolean isPlaying()
  {
	  return this.isPlaying;
  }

@Override
public void run()
{
	try {
		// play() blocks until the end of the stream or until stop(), which is why it runs here.
		advancedPlayer.play();
	} catch (JavaLayerException ex) {
		ex.printStackTrace();
	}
  }
}

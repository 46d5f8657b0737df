/*
 * Plays an MP3 in two ways: playWithAudioInputStream opens a fixed file into a javax.sound Clip,
 * while main passes res/test.mp3 under the working directory to SoundJLayer, waits for console
 * input, and then stops playback.
 */
package fr.pelriria.bluetoothrasp.sound;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Class to test sound playing.
 */
public class DemoSoundPlayer 
{
    public static void playWithAudioInputStream()
    {
    	try 
        {
            AudioInputStream audioInputStream = AudioSystem.getAudioInputStream( 
                   new File( "C:/test.mp3" ).getAbsoluteFile() );
            Clip clip = AudioSystem.getClip();
            clip.open(audioInputStream);
            clip.start();
        } 
    	catch(Exception ex) 
        {
            System.out.println("Error with playing sound.");
            ex.printStackTrace();
        } 
    }
	
    public static void main(String[] args)
    {
        System.out.println("Main de SoundPlayer");
        
        SoundJLayer soundToPlay = new SoundJLayer();
        soundToPlay.setSound(System.getProperty("user.dir") + "/res/test.mp3"); // cwd + filename
        // playStream starts playback on its own thread and returns at once, so main goes on to the
        // prompt.
        soundToPlay.playStream();
        
        try {
			System.out.println("Enter anything to interrupt player:");
			// Blocks until at least one byte arrives on standard input.
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // If playback already finished, the player is already null, so this only prints a message.
        soundToPlay.stopSound();
        
        // Main end
        System.out.println("Fin de SoundPlayer");
    }
}

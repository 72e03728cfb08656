package com.drarolix.AwBG2;

/**
 * The MIDlet the phone starts. Settings come from the JAD's attributes, and a URL to open is
 * handed to the platform when the game quits.
 */
public final class MiniBoardGamesMIDlet extends MiniBoardGames {

	public MiniBoardGamesMIDlet()
	{
		instance = this;
	}

	public final String getProperty(String name)
	{
		return getAppProperty(name);
	}

	public final boolean launchUrl(String url)
	{
		setPlatformUrl(url);
		return true;
	}
}

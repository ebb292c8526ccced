/*
 * Creates playlist parsers, optionally given the previous multivariant and media playlists.
 */
package playlist;

import loader.Parser;

public interface PlaylistParserFactory {

  Parser createPlaylistParser();

  Parser createPlaylistParser(MultivariantPlaylist multivariantPlaylist, MediaPlaylist previousMediaPlaylist);
}

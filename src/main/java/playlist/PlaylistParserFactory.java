package playlist;

import loader.Parser;

public interface PlaylistParserFactory {

  Parser createLoaderDefault();

  Parser createLoader(MultivariantPlaylist multivariantPlaylist, MediaPlaylist previousMediaPlaylist);
}

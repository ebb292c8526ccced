/*
 * Reply under the name that messengers and channels pass for answering one message.
 */
package dispatch;

import messaging.Reply;

public interface BinaryReply extends Reply {}

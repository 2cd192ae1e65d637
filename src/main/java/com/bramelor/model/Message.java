package com.bramelor.model;

import java.io.Serializable;

/**
 * One entry of the message tab's three kinds (MessageType's focuse, invitation and system). Nothing
 * in the tree reads or writes its content, so it holds none.
 */
public class Message implements Serializable {
}

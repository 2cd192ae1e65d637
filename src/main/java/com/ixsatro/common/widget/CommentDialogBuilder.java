package com.ixsatro.common.widget;

public class CommentDialogBuilder {
}

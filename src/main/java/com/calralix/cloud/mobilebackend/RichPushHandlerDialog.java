package com.calralix.cloud.mobilebackend;

/** The dialog for a rich push (com.calralix.RichUrl); PushObject only keeps a field of this type. */
final class RichPushHandlerDialog {
}

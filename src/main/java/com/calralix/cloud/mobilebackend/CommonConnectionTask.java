package com.calralix.cloud.mobilebackend;

/** What the pending-request lists of Query and NCMBFile hold; ConnectionTask is the one kind. */
class CommonConnectionTask {
}

package com.iss.tasksplus.gtasks;

/**
 * An entry of a remote list's metadata. Nothing reads its contents yet.
 */
public final class GListMetadata {
}

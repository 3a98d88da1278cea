package app.ads;

import callbacks.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback {}

// Stand-in for the GameAnalytics SDK's progression status (not available here): only the values this project uses.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}

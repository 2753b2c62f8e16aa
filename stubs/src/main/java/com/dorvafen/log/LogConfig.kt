// Stand-in for the Dorvafen reader SDK's log settings, which no registry serves. DorvafenDevice2
// names it only as a parameter type, so it declares nothing.
package com.dorvafen.log

class LogConfig

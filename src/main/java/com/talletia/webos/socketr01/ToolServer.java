/*
 * Serves one text console over a socket on a daemon thread. Each line read is echoed to standard
 * output and matched against a fixed command set. Replies go through sendContent, which ends every
 * reply with a ---content end--- line so the client can tell where it stops. The loop ends on end
 * of stream, exit in any case, an exception or exit(), and the socket is then closed.
 */
package com.talletia.webos.socketr01;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

class ToolServer extends Thread {
    Socket socket = null;

    BufferedReader in = null;

    PrintWriter out = null;

    ToolServer(Socket sk) {
        socket = sk;
        // A daemon thread, so an open console session does not keep the JVM running.
        super.setDaemon(true);
        
        // If opening the streams fails, the error is only printed and in stays null, so the first
        // read in run throws, which ends the loop and closes the socket.
        try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Volatile so that exit() from another thread is seen. It is checked only between commands, so
     * a thread blocked in readLine stops only after the next line or the close.
     */
    volatile boolean runFlag = true;
    
    public void run() {
        while (runFlag) {
            try {
                String _command = readCommand();
                System.out.println("(command)" + _command);
                // readLine returns null once the peer closes its side.
                if (_command == null) {
                    // 连接已关闭
                    runFlag = false;
                    continue;
                }
                if (_command.equalsIgnoreCase("exit")) {
                    break;
                }
                processCommand(_command);
            } catch (Exception e) {
                e.printStackTrace();
                runFlag = false;
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void exit() {
        runFlag = false;
    }

    String readCommand() throws IOException {
        String str = in.readLine();
        return str;
    }

    void sendContent(String content) {
        out.println(content);
        out.println("---content end---");
        out.flush();
    }

    /**
     * Matching is exact and case-sensitive, except sendLocal and sendRemote, which match by prefix
     * so their arguments can follow on the same line. Anything else gets the unknown-command
     * reply.
     */
    private void processCommand(String _command) {
        //		show -memory: print memory infomation
        // show -socket: print connection infomation
        // gc: garbage collection
        // sendLocal pno event msg: send message to a local module
        // sendRemote module pno event msg: send message to a remote module
        // help: print this help message

        if (_command.equals("show -memory")) {
        	doProcessCommand_show_memory();
        } else if (_command.equals("show -socket")) {
        	doProcessCommand_show_socket();
        } else if (_command.equals("show -message")) {
        	doProcessCommand_show_message();
        } else if (_command.equals("gc")) {
        	doProcessCommand_gc();
        } else if (_command.startsWith("sendLocal")) {
        	doProcessCommand_sendLocal(_command);
        } else if (_command.startsWith("sendRemote")) {
        	doProcessCommand_sendRemote(_command);
        } else if (_command.equals("help")) {
            doProcessCommand_help();
        } else {
        	doProcessCommand_default(_command);
        }
    }

    private void doProcessCommand_help() {
        String _result = "\n********************************************\n" + 
		"Usage:\n" +
		"show -memory: print memory infomation\n" + 
		"show -socket: print connection infomation\n" +
        "show -message: print message infomation\n" +
		"gc: garbage collection\n" + 
		"sendLocal pno event msg: send messages to a local process\n" + 
		"sendRemote module pno event msg: send message to a remote process\n" + 
		"********************************************";
        sendContent(_result);
    }

    private void doProcessCommand_sendLocal(String command) {
    	
    }

    private void doProcessCommand_sendRemote(String command) {
    	
    }

    private void doProcessCommand_show_message() {
    	
    }

    private void doProcessCommand_show_socket() {
    	
    }
    
    private void doProcessCommand_gc() {
        System.gc();
        String _result = "Garbage collection finished";
        sendContent(_result);
    }
    
    private void doProcessCommand_default(String command) {
    	String _result = "Unknow Command:" + command;
        sendContent(_result);
    }
    
    /**
     * All figures are in kilobytes by integer division, and used is total minus free: total
     * 262144k with free 100000k reports used=162144k.
     */
    private void doProcessCommand_show_memory() {
        long total = Runtime.getRuntime().totalMemory() / 1024;
        long free = Runtime.getRuntime().freeMemory() / 1024;
        long max = Runtime.getRuntime().maxMemory() / 1024;
        long used = total - free;
        String _result = "Memory: max=" + max + "k,total=" + total + "k,free=" + free
                + "k,used=" + used + "k";
        sendContent(_result);
    }    
}
